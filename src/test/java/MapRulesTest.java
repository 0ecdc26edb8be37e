/*
 * Checks how TileMap reads map files and refuses bad ones, and how its areas decide whether they
 * hold a point. It also covers how setSlide and applySlide keep the view inside the map. On the
 * sea, it checks that VoyageScreen.findPort tracks the nearest and current port so the popup opens
 * only on entering. Last, it checks that a ship heading for land stops at the coast. writeMap
 * builds small files in the same binary layout so each refusal message can be reached.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** The map files, their areas and scrolling, ports on the sea, and the coast. */
public class MapRulesTest {
    /** Writes a one-cell map in TileMap's format to the test classpath, under the name. */
    private static String writeMap(String name, int version, int cell, int points) throws Exception {
        // Layout: an int version, then nine shorts, then one pair of shorts for each point. The
        // points are (0, 0), (16, 0) and (0, 16) when three are asked for.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(version);
        for (int v : new int[] {16, 16, 1, 1, 0, 0, cell, 1, points}) out.writeShort(v);
        for (int i = 0; i < points; i++) {
            out.writeShort(i == 1 ? 16 : 0);
            out.writeShort(i == 2 ? 16 : 0);
        }
        // The file goes into the root of the test classpath, so TileMap finds it by resource path.
        File file = new File(MapRulesTest.class.getResource("/").toURI().getPath(), name);
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(bytes.toByteArray());
        }
        return "/" + name;
    }

    /**
     * Gives the exception's message, or null when the map loads.
     */
    private static String rejection(String path) {
        try {
            new TileMap(path, "/o");
            return null;
        } catch (Exception ex) {
            return ex.getMessage();
        }
    }

    @Test
    public void tileMapReadsAreasAndRejectsBadFiles() throws Exception {
        // The Session sets up the emulator that TileMap needs to read resources.
        new Session();
        TileMap good = new TileMap(writeMap("good-map", 1, 5, 3), "/o");
        assertEquals(1, good.areaCount);
        assertEquals(5, good.getCell(0, 0));
        // Version 2 is refused. A cell of 6 is refused where 5 passes, and two points are refused
        // where three pass.
        assertEquals("plat version is not 1", rejection(writeMap("old-map", 2, 0, 3)));
        assertEquals("invalid element cell index", rejection(writeMap("cell-map", 1, 6, 3)));
        assertEquals("invalid pointN of area 0", rejection(writeMap("area-map", 1, 0, 2)));
    }

    @Test
    public void areasHoldTheirLeftAndTopEdgesOnly() throws Exception {
        new Session();
        TileMap port = new TileMap("/pm", "/pe");
        // Area 0 of the port map holds x 16 to 431 and y 24 to 239. The left and top edges are
        // inside; 432, 240 and 15 are outside.
        assertTrue(port.containsPoint(16, 24, 0));
        assertTrue(port.containsPoint(431, 239, 0));
        assertFalse(port.containsPoint(432, 100, 0));
        assertFalse(port.containsPoint(100, 240, 0));
        assertFalse(port.containsPoint(15, 100, 0));
    }

    @Test
    public void viewFollowsTheAnchorWithinTheMap() throws Exception {
        new Session();
        TileMap sea = new TileMap("/m", "/o");
        // The last four numbers bound the slide, from 176 - pixelW up to 0 across and from 208 -
        // pixelH up to 0 down, so the map always covers the 176 by 208 frame.
        sea.setSlide(44, 52, 132, 156, 44, 52, 88, 104, 176 - sea.pixelW, 208 - sea.pixelH, 0, 0);
        assertEquals(44, sea.slideX);
        assertEquals(52, sea.slideY);
        // The anchor is shown at (88, 104): 88 - 300 gives -212 and 104 - 400 gives -296. The call
        // returns true only when the slide changes, so the repeat gives false.
        assertTrue(sea.applySlide(300, 400));
        assertEquals(-212, sea.slideX);
        assertEquals(-296, sea.slideY);
        assertFalse(sea.applySlide(300, 400));
        // x 0 would give 88, which is held at 0; y 5000 is held at the lower bound 208 - pixelH.
        sea.applySlide(0, 5000);
        assertEquals(0, sea.slideX);
        assertEquals(208 - sea.pixelH, sea.slideY);
    }

    @Test
    public void portPopsUpOnEnteringAndNotWhileStaying() throws Exception {
        VoyageScreen voyage = new Session().newGame().sea().voyage();
        int[] three = Session.portCentre(3);
        // At port 3's centre, nearestPort becomes 3. Two pixels off, nearest clears while
        // currentPort stays 3, so staying does not pop up again.
        voyage.findPort(three[0], three[1]);
        assertEquals(3, Session.get(voyage, "nearestPort"));
        voyage.findPort(three[0] + 2, three[1]);
        assertEquals(-1, Session.get(voyage, "nearestPort"));
        assertEquals(3, Session.get(voyage, "currentPort"));
        // Moving 100 pixels away clears currentPort, so coming back counts as entering and sets
        // the nearest port again.
        voyage.findPort(three[0], three[1] + 100);
        assertEquals(-1, Session.get(voyage, "currentPort"));
        voyage.findPort(three[0], three[1]);
        assertEquals(3, Session.get(voyage, "nearestPort"));
    }

    @Test
    public void shipStopsAtTheCoast() throws Exception {
        Session s = new Session().newGame().sea();
        Warehouse fleet = s.fleet();
        // Heading 0 from (200, 36), the fleet stops at tileY 32 with x unchanged and still in the
        // ocean, while (224, 240) is land.
        fleet.moveTo(200, 36, false);
        fleet.direction = 0;
        s.ticks(30);
        assertEquals(32, fleet.tileY());
        assertEquals(200, fleet.tileX());
        assertTrue(s.voyage().isInOcean(fleet.tileX(), fleet.tileY()));
        assertFalse(s.voyage().isInOcean(224, 240));
    }
}

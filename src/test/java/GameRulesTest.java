/*
 * Plays whole game paths through Session. The tests check how the story cutscene paces its lines,
 * which castle choices each wealth offers and which of them end the game, and the two ways a game
 * is lost. They also check that saving and then loading in port, at sea and in a fight gives back
 * the same state bytes. Private fields are read by reflection through Session.get, so the tests
 * depend on those field names.
 */
import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;

/** The story and castle, the ends of the game, and saving in each state. */
public class GameRulesTest {
    private static final int DOWN = Session.DOWN, SELECT = Session.SELECT, MENU = Session.MENU;

    @Test
    public void storyLinesAdvanceOnFiveOrTheTimer() throws Exception {
        // After 27 ticks the story shows its first line; pressing 5 moves on at once, like select.
        Session s = new Session().title().press(MENU, SELECT).tick().ticks(27);
        Cutscene story = (Cutscene) Session.get(s.screen(), "cutscene");
        s.press('5');
        assertEquals(1, Session.get(story, "lineIndex"));
        // After a press, 114 ticks keep the same line and the 115th tick moves on, so the timer
        // turns a line every 115 ticks.
        s.ticks(114);
        assertEquals(1, Session.get(story, "lineIndex"));
        s.tick();
        assertEquals(2, Session.get(story, "lineIndex"));
    }

    /** The castle's lines for the wealth, after choosing the entry at index choice. */
    private static String castle(Session s, int wealth, int choice) throws Exception {
        // Drives the scene alone: 27 empty steps, select, DOWN choice times, then select and one
        // empty step.
        Cutscene scene = new Cutscene(s.game, wealth);
        s.step(scene, new int[27]).step(scene, SELECT);
        for (int i = 0; i < choice; i++) s.step(scene, DOWN);
        s.step(scene, SELECT, 0);
        String[][] lines = (String[][]) Session.get(scene, "lines");
        return (scene.finished ? "ends: " : "") + lines[0][0];
    }

    @Test
    public void castleChoicesFollowWealth() throws Exception {
        Session s = new Session();
        // Just under one million gives only one set of lines, so there is no choice to make.
        Cutscene courtesy = new Cutscene(s.game, 999999);
        assertEquals(1, ((String[][]) Session.get(courtesy, "lines")).length);
        // At one million the entry at index 1 still leads to the question; at two million it ends
        // the game, and at four million entry 2 ends it too.
        assertEquals("My daughter is waiting ", castle(s, 1000000, 1));
        assertEquals("ends: Congratulations to ", castle(s, 2000000, 1));
        assertEquals("My daughter is waiting ", castle(s, 2000000, 2));
        assertEquals("ends: Congratulations to you.", castle(s, 4000000, 2));
        assertEquals("My daughter is waiting ", castle(s, 4000000, 3));
    }

    @Test
    public void cashBelowZeroAfterALostFightEndsTheGame() throws Exception {
        Session s = new Session().newGame().sea();
        // With 1000 in cash, a lost fight with no weapons against kind 0 leaves -19000, so the
        // loss costs 20000.
        s.fleet().gold = 1000;
        JobsTest.fight(s, 0, 0);
        assertEquals(-19000, s.fleet().gold);
        // The result panel lists two entries, and one select after it leads to game over.
        assertEquals(2, ((ListContainer) ((Panel) Session.get(Session.get(s.voyage(), "fight"), "resultPanel")).child).count);
        s.press(SELECT).tick();
        assertEquals(true, Session.get(s.screen(), "gameOver"));
    }

    @Test
    public void twoYearsEndTheGame() throws Exception {
        Session s = new Session().newGame().sea().tick();
        ((Calendar) Session.get(s.voyage(), "calendar")).set(Calendar.YEAR, 2006);
        s.ticks(3);
        assertFalse((Boolean) Session.get(s.screen(), "gameOver"));
        s.press(Session.UNDO);
        assertEquals(true, Session.get(s.screen(), "gameOver"));
    }

    /** Saves through the in-game menu, loads it back, and checks that the state reads the same. */
    private static void roundTrip(Session s) throws Exception {
        // In the in-game menu, Save is entry 1 and Load is entry 2, hence one or two DOWNs.
        s.press(MENU, DOWN, SELECT).tick();
        byte[] saved = Session.savedState();
        s.press(MENU, DOWN, DOWN, SELECT).tick();
        // The bytes written after loading must match the bytes stored, with the 8-byte seed
        // dropped by savedState.
        assertArrayEquals(saved, s.state());
    }

    @Test
    public void savingAtSeaAndInAFightRoundTrips() throws Exception {
        Session s = new Session().newGame().sea().ticks(50);
        roundTrip(s);
        assertNull(s.port());
        // Moving pirate 3 onto the fleet starts a fight on the next tick, so the second round trip
        // saves in the middle of a fight.
        Wanderer pirate = ((Wanderer[]) Session.get(s.voyage(), "ships"))[3];
        pirate.moveTo(s.fleet().tileX(), s.fleet().tileY(), false);
        s.tick();
        roundTrip(s);
        assertNotNull(Session.get(s.voyage(), "fight"));
        // Typing 200 weapons, selecting and waiting 9 ticks reaches the result; after loading, the
        // fight's icon is still there.
        s.type(200).press(SELECT).ticks(9);
        roundTrip(s);
        assertNotNull(Session.get(Session.get(s.voyage(), "fight"), "icon"));
    }

    @Test
    public void loadWithNoSaveStartsANewGame() throws Exception {
        // Load from the title menu with no save record plays the story and starts with 100000 in
        // cash.
        Session s = new Session().title().press(MENU, DOWN, SELECT).tick();
        assertNotNull(Session.get(s.screen(), "cutscene"));
        assertEquals(100000, s.fleet().gold);
    }

    @Test
    public void starWithAnEmptyHoldClosesTheStats() throws Exception {
        // With nothing in the hold, the second star closes the stats instead of showing a cargo
        // page.
        Session s = new Session().newGame().press(Session.STAR, Session.STAR);
        assertNull(Session.get(s.port(), "statsOverlay"));
    }
}

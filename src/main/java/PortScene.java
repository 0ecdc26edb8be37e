/*
 * Runs the port hub: a scrolling tile map with the player, five Wanderer2 figures and slot
 * markers, plus modal overlays for stats, popups and talks. update() loads images and passes the
 * call on, setActive(false) drops images, and setActive(true) tears the whole scene down.
 * isActive() is the per-frame step. An open overlay takes all of it until the overlay finishes;
 * otherwise it handles stats keys, the player, rival proximity and entry into one of five slot
 * areas, and it returns false to leave the scene. writeState and the DataInput constructor must
 * handle the same fields in the same order.
 */
import java.io.DataInput;
import java.io.DataOutput;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PortScene implements GameData, Drawable2 {

    private Main         app;

    /**
     * isInside tests areas below 7 (below 6 outside level 0) as ground, and chooseSlot tests areas
     * 7 to 11 as the five slots.
     */
    public  TileMap      backdrop;

    private Warehouse    save;

    private StatsScreen  statsOverlay;

    private Player       player;

    public  boolean      finished;

    private Wanderer2[]  rivals;

    private int          level;

    private long         startTime;

    /**
     * Slot the player currently stands in, or -1; chosen holds that index only on the step the
     * player entered it, else -1.
     */
    private int          cursor;

    private int          chosen;

    private Drawable2    popup;

    private Tutorial     talk;

    private Image        tileImage;

    private Image        backgroundImage;

    public PortScene(Main app, Warehouse save, StatsScreen statsOverlay, int level, long startTime) throws Exception {
        this.app = app;
        this.level = level;
        backdrop = new TileMap("/pm", "/pe");
        backdrop.setSlide(44, 52, 132, 156, 44, 52, 88, 104, 176 - backdrop.pixelW,
                        208 - backdrop.pixelH, 0, 0);
        System.gc();
        this.save = save;
        this.statsOverlay = statsOverlay;
        player = new Player(this.app, this, backdrop.originX, backdrop.originY);
        rivals = new Wanderer2[5];
        backdrop.applySlide(player.x, player.y);
        for (int idx = rivals.length - 1; idx >= 0; idx--) {
            rivals[idx] = new Wanderer2(this.app, this);
        }
        cursor = -1;
        // The map origin is where the player starts, so it must lie on ground.
        if (!isInside(backdrop.originX, backdrop.originY)) throw new RuntimeException("origin out of port ground area");
        this.startTime = startTime;
        chooseSlot();
    }

    public PortScene(DataInput input, Main app, Warehouse save, StatsScreen statsOverlay, int level, long startTime)
                    throws Exception {
        this.app = app;
        this.level = level;
        backdrop = new TileMap("/pm", "/pe");
        if (!isInside(backdrop.originX, backdrop.originY)) throw new RuntimeException("origin out of port ground area");
        backdrop.setSlide(44, 52, 132, 156, 44, 52, 88, 104, 176 - backdrop.pixelW,
                        208 - backdrop.pixelH, 0, 0);
        System.gc();
        this.save = save;
        this.statsOverlay = statsOverlay;
        // Read order matches writeState: slide, player, rivals from index 4 down to 0, cursor,
        // then chosen.
        backdrop.slideX = input.readInt();
        backdrop.slideY = input.readInt();
        player = new Player(input, this.app, this);
        rivals = new Wanderer2[5];
        for (int idx = rivals.length - 1; idx >= 0; idx--) {
            rivals[idx] = new Wanderer2(input, this.app, this);
        }
        this.startTime = startTime;
        cursor = input.readInt();
        chosen = input.readInt();
    }

    public final void writeState(DataOutput output) throws Exception {
        output.writeInt(backdrop.slideX);
        output.writeInt(backdrop.slideY);
        player.save(output);
        for (int idx = rivals.length - 1; idx >= 0; idx--) {
            rivals[idx].save(output);
        }
        output.writeInt(cursor);
        output.writeInt(chosen);
    }

    public final boolean isInside(int x, int y) {
        // When the map has fewer areas than expected, every point counts as inside.
        int count = this.level == 0 ? 7 : 6;
        if (backdrop.areaCount < count) {
            return true;
        }
        // a point lying in an odd number of ground areas counts as inside
        boolean active = false;
        for (int idx = count - 1; idx >= 0; idx--) {
            // For example, a point in areas 0 and 2 is outside, while a point in area 0 alone is
            // inside.
            active ^= backdrop.containsPoint(x, y, idx);
        }
        return active;
    }

    public final void chooseSlot() {
        chosen = -1;
        int idx;
        // Scans slots 4 down to 0 and stops at the first whose area holds the player; a slot
        // passed over that equals cursor has been left, so cursor resets to -1.
        for (idx = 4; idx >= 0; idx--) {
            if (backdrop.containsPoint(player.x, player.y, idx + 7)) {
                break;
            }
            if (idx != cursor) continue;
            cursor = -1;
        }
        // Entry is edge-triggered: stepping into area 10 sets cursor and chosen to 3, and staying
        // there on the next step gives chosen -1, so each action fires once per visit.
        if (idx < 0 || idx == cursor) return;
        cursor = idx;
        chosen = idx;
    }

    public final void update() throws Exception {
        backdrop.loadImage();
        player.update();
        for (int idx = rivals.length - 1; idx >= 0; idx--) {
            rivals[idx].update();
        }
        if (statsOverlay != null) {
            statsOverlay.update();
        }
        if (popup != null) {
            popup.update();
        }
        // The background image is loaded only for level 0, matching paint, which draws it only
        // there.
        tileImage = Image.createImage("/pi");
        if (level == 0) {
            backgroundImage = Image.createImage("/pa");
        }
    }

    public final void setActive(boolean active) {
        backdrop.releaseImage();
        player.setActive(active);
        for (int idx = rivals.length - 1; idx >= 0; idx--) {
            rivals[idx].setActive(active);
            // Rivals are dropped only on teardown; a plain release keeps them for the next
            // update().
            if (!active) continue;
            rivals[idx] = null;
        }
        if (statsOverlay != null) {
            statsOverlay.setActive(active);
        }
        if (popup != null) {
            popup.setActive(active);
        }
        if (talk != null) {
            talk.setActive(active);
        }
        tileImage = null;
        backgroundImage = null;
        // The player reference is kept even on teardown.
        if (active) {
            app = null;
            backdrop.dispose();
            backdrop = null;
            rivals = null;
            save = null;
            statsOverlay = null;
            popup = null;
            talk = null;
        }
        System.gc();
    }

    private final boolean openPopup(Drawable2 popup) throws Exception {
        this.popup = popup;
        this.popup.update();
        app.invalidateAll();
        return true;
    }

    public final boolean isActive() throws Exception {
        // Overlays are modal in the order popup, stats, talk: the first one present takes the
        // whole step and, once its isActive returns false, is torn down with setActive(true) and
        // cleared.
        if (popup != null) {
            if (!popup.isActive()) {
                popup.setActive(true);
                popup = null;
                System.gc();
                app.invalidateAll();
            }
            return true;
        }
        if (statsOverlay != null) {
            if (!statsOverlay.isActive()) {
                statsOverlay.setActive(true);
                statsOverlay = null;
                System.gc();
                app.invalidateAll();
            }
            return true;
        }
        if (talk != null) {
            if (!talk.isActive()) {
                talk.setActive(true);
                talk = null;
                System.gc();
                app.invalidateAll();
            }
            return true;
        }
        // Star and pound both open the stats screen; only pound passes true.
        if (app.lastKey == Canvas.KEY_STAR || app.lastKey == Canvas.KEY_POUND) {
            statsOverlay = new StatsScreen(app, save, app.lastKey == Canvas.KEY_POUND);
            statsOverlay.update();
            app.invalidateAll();
            return true;
        }
        // While the player's step returns false, the frame ends with a full repaint and nothing
        // else runs.
        if (!player.isActive()) {
            app.invalidateAll();
            return true;
        }
        // The first rival whose step returns false ends the scene.
        for (int idx = rivals.length - 1; idx >= 0; idx--) {
            if (!rivals[idx].isActive()) {
                return false;
            }
            // moving works as a latch: it is set on reaching a rival so that one talk opens per
            // approach, and cleared once the player is no longer near.
            if (!player.isNear(rivals[idx])) {
                rivals[idx].moving = false;
                continue;
            }
            if (rivals[idx].moving) continue;
            rivals[idx].moving = true;
            talk = new Tutorial(app, level);
            app.invalidateAll();
            return true;
        }
        chooseSlot();
        // Runs only on the step the player enters a slot: 4 finishes level 0, 3 upgrades, 1 shops,
        // 0 opens loans when routeFlags bit 1 is set, and 2 leaves the scene.
        if (chosen >= 0) {
            if (cursor == 4) {
                if (level == 0) {
                    finished = true;
                    return true;
                }
            } else {
                if (cursor == 3) {
                    return openPopup(new UpgradeMenu(app, level, save));
                }
                if (cursor == 1) {
                    // The shop closes itself after one purchase when routeFlags bit 0 is clear.
                    return openPopup(new ShopDialog(app, save, (routeFlags[level] & 1) == 0));
                }
                if (cursor == 0) {
                    if ((routeFlags[level] & 2) != 0) {
                        return openPopup(new LoanScreen(app, save, startTime));
                    }
                } else if (cursor == 2) {
                    return false;
                }
            }
            app.invalidateAll();
        }
        return true;
    }

    public final void paint(Graphics graphics) throws Exception {
        if (finished) return;
        backdrop.paint(graphics);
        // Map sprites draw in map coordinates offset by the slide; the translation is undone
        // before the overlays, which paint in screen coordinates.
        graphics.translate(backdrop.slideX, backdrop.slideY);
        if (level == 0) {
            // Anchor 17 is TOP|HCENTER.
            graphics.drawImage(backgroundImage, castleImageX, 0, 17);
            UiUtils
                            .drawImageAligned(tileImage, 4, 0, 17, 15, graphics, mapPositionsX[4],
                                            mapPositionsY[4], 3);
        }
        UiUtils
                        .drawImageAligned(tileImage, 3, 0, 17, 15, graphics, mapPositionsX[3],
                                        mapPositionsY[3], 3);
        // The slot 0 marker shows only where its loan action can be reached, using the same
        // routeFlags bit 1 test as isActive.
        if ((routeFlags[level] & 2) != 0) {
            UiUtils
                            .drawImageAligned(tileImage, 0, 0, 17, 15, graphics, mapPositionsX[0],
                                            mapPositionsY[0], 3);
        }
        UiUtils
                        .drawImageAligned(tileImage, 1, 0, 17, 15, graphics, mapPositionsX[1],
                                        mapPositionsY[1], 3);
        UiUtils
                        .drawImageAligned(tileImage, 2, 0, 17, 15, graphics, mapPositionsX[2],
                                        mapPositionsY[2], 3);
        for (int idx = rivals.length - 1; idx >= 0; idx--) {
            rivals[idx].paint(graphics);
        }
        player.paint(graphics);
        graphics.translate(-backdrop.slideX, -backdrop.slideY);
        if (statsOverlay != null) {
            statsOverlay.paint(graphics);
        }
        if (popup != null) {
            popup.paint(graphics);
        }
        if (talk != null) {
            talk.paint(graphics);
        }
    }
}

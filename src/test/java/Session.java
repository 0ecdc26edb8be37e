import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs Main in MicroEmulator's headless device with an in-memory record store, set up as
 * org.microemu.app.Headless does. The MIDlet is started paused, so its timer is never scheduled:
 * the test steps each tick as the timer would (commitInput, then isActive) and paints the frame.
 */
final class Session {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, MENU = -6, UNDO = -7,
            STAR = 42, POUND = 35;

    private static Common emulator;

    final Main game;
    final KeyCanvas keys;
    final Image frame;

    /** A new start; the record stores of earlier starts are kept only if keepStores is set. */
    Session(boolean keepStores) throws Exception {
        if (emulator == null) {
            emulator = new Common(new EmulatorContext() {
                private final DisplayComponent display = new NoUiDisplayComponent();
                private final InputMethod input = new J2SEInputMethod();
                private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private final FontManager fonts = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() { return display; }
                public InputMethod getDeviceInputMethod() { return input; }
                public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
                public FontManager getDeviceFontManager() { return fonts; }
                public java.io.InputStream getResourceAsStream(String name) {
                    return Main.class.getResourceAsStream(name);
                }
                public boolean platformRequest(String url) { return false; }
            });
            emulator.initParams(new ArrayList<>(Arrays.asList("--rms", "memory", "--appclassloader", "system")),
                    new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                    J2SEDevice.class);
        }
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        if (!keepStores) {
            for (String name : new String[] {"_", "_mute"}) {
                try { RecordStore.deleteRecordStore(name); } catch (Exception absent) { }
            }
        }
        game = new Main();
        game.paused = true;
        game.startApp();
        game.update();
        keys = ((GameMidlet) game).screen;
        frame = Image.createImage(176, 208);
    }

    Session() throws Exception {
        this(false);
    }

    /** One timer tick, then a paint of the frame. */
    Session tick() throws Exception {
        keys.commitInput();
        game.isActive();
        Graphics g = frame.getGraphics();
        game.paint(g);
        return this;
    }

    Session ticks(int n) throws Exception {
        while (n-- > 0) tick();
        return this;
    }

    /** Presses and releases a key within one tick. */
    Session press(int... codes) throws Exception {
        for (int key : codes) {
            keys.keyPressed(key);
            keys.keyReleased(key);
            tick();
        }
        return this;
    }

    /** Steps one part alone, one tick for each key; 0 steps with no key. */
    Session step(Drawable2 part, int... codes) throws Exception {
        for (int key : codes) {
            if (key != 0) {
                keys.keyPressed(key);
                keys.keyReleased(key);
            }
            keys.commitInput();
            part.isActive();
        }
        return this;
    }

    /** Types a number into an amount field: star clears the old digits first. */
    Session type(int amount) throws Exception {
        for (int i = 0; i < 8; i++) press(STAR);
        for (char c : String.valueOf(amount).toCharArray()) press(c);
        return this;
    }

    /** Loading bar, both splash screens, then the title. */
    Session title() throws Exception {
        return ticks(10).press(SELECT).press(SELECT);
    }

    /** The main menu's New Game, through the story, to port 0's scene. */
    Session newGame() throws Exception {
        title().press(MENU).press(SELECT).tick();
        game.random.setSeed(7);
        while (get(screen(), "cutscene") != null) press(SELECT);
        return this;
    }

    GameScreen screen() throws Exception {
        return (GameScreen) get(game, "screen");
    }

    VoyageScreen voyage() throws Exception {
        return screen().map;
    }

    Warehouse fleet() throws Exception {
        return voyage().fleet;
    }

    PortScene port() throws Exception {
        return (PortScene) get(voyage(), "portScene");
    }

    Actor player() throws Exception {
        return (Actor) get(port(), "player");
    }

    /**
     * Walks the player to (x, y), first up or down, then across, closing any port talk on the
     * way. Stops early when the scene opens a popup, ends, or starts the castle's cutscene.
     */
    Session walkTo(int x, int y) throws Exception {
        for (int step = 0; step < 400 && port() != null && get(port(), "popup") == null
                && voyage().castleWealth < 0 && get(screen(), "cutscene") == null; step++) {
            if (get(port(), "talk") != null) {
                press(UNDO);
                continue;
            }
            Actor p = player();
            if (Math.abs(p.y - y) > 1) press(p.y > y ? UP : DOWN);
            else if (Math.abs(p.x - x) > 1) press(p.x > x ? LEFT : RIGHT);
            else break;
        }
        return this;
    }

    /** Leaves the port through slot 2 and sends the pirates far off. */
    Session sea() throws Exception {
        walkTo(341, 162);
        for (Wanderer ship : (Wanderer[]) get(voyage(), "ships")) ship.moveTo(100, 1050, false);
        return this;
    }

    /** The middle of port k's water on the sea map. */
    static int[] portCentre(int k) {
        int c = k % 9 % 3, r = k % 9 / 3;
        int x0 = 160 + 256 * c, y0 = 160 + 320 * r;
        return k < 9 ? new int[] {x0 + 64, y0 - 28} : k < 18 ? new int[] {x0 + 64, y0 + 188}
                : new int[] {x0 - 28, y0 + 80};
    }

    /** From the sea, sails into port k's water and lands. */
    Session landAt(int k) throws Exception {
        int[] p = portCentre(k);
        fleet().moveTo(p[0], p[1], false);
        return tick().press(SELECT);
    }

    /** The game as the save record holds it, less the random seed in front. */
    static byte[] savedState() throws Exception {
        RecordStore store = RecordStore.openRecordStore("_", false);
        byte[] saved = store.getRecord(1);
        store.closeRecordStore();
        return Arrays.copyOfRange(saved, 8, saved.length);
    }

    /** The running game as a save writes it. */
    byte[] state() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        voyage().save(new DataOutputStream(out));
        return out.toByteArray();
    }

    /** The text of every OptionList under a drawable, joined by '|'. */
    static String text(Object drawable) {
        StringBuilder out = new StringBuilder();
        collect(drawable, out);
        return out.toString();
    }

    private static void collect(Object d, StringBuilder out) {
        if (d instanceof Panel) collect(((Panel) d).child, out);
        else if (d instanceof OptionList) {
            OptionList list = (OptionList) d;
            for (int i = 0; i < list.count; i++) out.append(list.items[Math.min(i, list.items.length - 1)]).append('|');
        } else if (d instanceof ListContainer) {
            ListContainer c = (ListContainer) d;
            for (int i = 0; i < c.count; i++) collect(c.children[i], out);
        } else if (d instanceof NumberField) out.append(((NumberField) d).value).append('|');
    }

    static Object get(Object owner, String name) throws Exception {
        Field f = field(owner.getClass(), name);
        return f.get(owner);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException next) { }
        }
        throw new NoSuchFieldException(name);
    }
}

/*
 * Top-level controller. isActive runs a priority chain of modes: loading count-up, help pages,
 * info text, pending new game or load, splash sequence, sound panel, main menu, then the running
 * GameScreen. paint draws the matching picture, with overlays on top. newGame and load are set in
 * one call and carried out in the next, so a frame showing the wait text can come between. The
 * mute choice survives restarts as the existence of the "_mute" record store. A saved game is
 * record 1 of store "_", starting with the random seed.
 */
import com.nokia.mid.sound.Sound;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class Main
    extends GameMidlet
    implements GameData
{
    private Sound sound;
    /**
     * Rises by 10 per isActive call from 0 to 100. Until it reaches 100, nothing else runs and
     * paint shows only the percentage.
     */
    private int loadProgress;
    private boolean muted;
    private int splashTimer;
    private Image background;
    private int splashIndex = - 1;
    private Panel menu;
    private GameScreen screen;
    public Image text;
    /**
     * Set when help or info closes: true if a game screen existed at that moment.
     */
    public boolean reopenMenu;
    public boolean newGame;
    public boolean load;
    /**
     * -1 means help is closed; any other value is the HELP_STRINGS index being shown.
     */
    public int helpPage = - 1;
    public boolean info;
    /**
     * Non-null while the sound toggle is shown. isActive checks it before the main menu.
     */
    public Panel soundPanel;

    public Main()
    {
        super(70);
        this.splashTimer = 21;
        // Splash images run from the last entry of SPLASH_IMAGES down to index 0. A value of -1
        // means the splash is over.
        this.splashIndex = GameData.SPLASH_IMAGES.length - 1;
        this.initGame();
    }

    /**
     * Builds a fresh Sound from SOUND_DATA on each call and starts it. Any exception returns
     * quietly.
     */
    private final void enableSound()
    {
        try
        {
            this.sound = new Sound(GameData.SOUND_DATA, 1);
            this.sound.setGain(200);
            this.sound.play(0);
        }
        catch(Exception ex)
        {
            return;
        }
        return;
    }

    private final void stopSound()
    {
        try
        {
            this.sound.stop();
        }
        catch(Exception ex)
        {
            return;
        }
        return;
    }

    public final void initGame()
    {
        // Runs only once, because a non-null sound means setup has already happened.
        if(this.sound != null)
            return;
        this.sound = new Sound(GameData.SOUND_DATA, 1);
        this.sound.setGain(200);
        // an existing "_mute" record store means sound was switched off
        try
        {
            // Opening with create set to false throws when the store is absent. That is the
            // unmuted case, so the catch starts playback and clears muted.
            RecordStore recordstore = RecordStore.openRecordStore("_mute", false);
            recordstore.closeRecordStore();
        }
        catch(Exception ex)
        {
            System.out.println("what" + ex.toString());
            this.sound.play(0);
            System.out.println(this.muted + "+++");
            this.muted = false;
            System.out.println(this.muted + "+++");
            return;
        }
        System.out.println(this.muted + "+++");
        // On the single run from the constructor, muted is still false here, so the existing store
        // turns it true.
        this.muted = !this.muted;
        System.out.println(this.muted + "+++");
    }

    public final void onResume()
    {
        // Playback restarts on resume unless the player muted it.
        if(!this.muted)
            this.enableSound();
    }

    public final void update()
        throws Exception
    {
        this.loadImages();
        if(this.screen != null)
            this.screen.update();
        return;
    }

    private final void loadImages()
        throws Exception
    {
        // During the splash, only the current splash image is loaded into background.
        if(this.splashIndex >= 0)
        {
            this.background = Image.createImage(GameData.SPLASH_IMAGES[this.splashIndex]);
            return;
        }
        // The title background and text image are needed only while no game screen is open. text
        // is kept once it has been loaded.
        if(this.screen == null)
        {
            this.background = Image.createImage("/s");
            if(this.text == null)
                this.text = Image.createImage("/im");
        }
    }

    public final void setActive(boolean flag)
    {
        this.releaseImage();
        if(this.screen != null)
            this.screen.setActive(flag);
        // With flag true the menu and screen are dropped as well, after the screen has released
        // its own resources.
        if(flag)
        {
            if(this.menu != null)
                this.menu.reset();
            this.menu = null;
            this.screen = null;
        }
    }

    private final void releaseImage()
    {
        this.background = null;
        System.gc();
    }

    public final boolean isActive()
        throws Exception
    {
        if(this.loadProgress < 100)
        {
            this.loadProgress += 10;
            this.invalidateAll();
            return true;
        }
        // Help comes before every other mode and takes all keys. Up goes back a page from page 1
        // onwards.
        if(this.helpPage >= 0)
        {
            // Down, select or the menu key turn to the next page until the last one. On the last
            // page this test fails, so select or the menu key fall through and close the help.
            if(this.helpPage < GameData.HELP_STRINGS.length - 1 && (downPressed || keySelect || keyMenu))
            {
                this.helpPage++;
                this.invalidateAll();
            } else
            if(this.helpPage > 0 && upPressed)
            {
                this.helpPage--;
                this.invalidateAll();
            } else
            if(keyUndo || keySelect || keyMenu)
            {
                this.helpPage = - 1;
                this.info = false;
                // reopenMenu records whether a game screen was open when the overlay closed.
                this.reopenMenu = this.screen != null;
                this.invalidateAll();
            }
            return true;
        }
        // The info overlay closes on undo, select or the menu key, just like help.
        if(this.info)
        {
            if(keyUndo || keySelect || keyMenu)
            {
                this.info = false;
                this.reopenMenu = this.screen != null;
                this.invalidateAll();
            }
            return true;
        }
        // Second step after menu choice 0. GameScreen is created only now, after the title
        // background has been released to free memory.
        if(this.newGame)
        {
            this.releaseImage();
            this.screen = new GameScreen(this);
            this.screen.update();
            this.newGame = false;
            this.invalidateAll();
            return true;
        }
        // Second step after menu choice 1. loadGame also clears load itself.
        if(this.load)
        {
            this.releaseImage();
            this.loadGame();
            this.load = false;
            this.invalidateAll();
            return true;
        }
        if(this.splashIndex >= 0)
        {
            // Each splash image lasts 21 calls unless a key arrives first. For example, with three
            // images the index goes 2, 1, 0, then -1, at which point loadImages switches to the
            // title background.
            this.splashTimer--;
            if(lastKey != 0 || this.splashTimer <= 0)
            {
                this.splashTimer = 21;
                this.splashIndex--;
                this.releaseImage();
                this.loadImages();
                this.invalidateAll();
            }
            this.invalidateAll();
            return true;
        }
        if(this.soundPanel != null)
            return this.handleSoundMenu();
        if(this.menu != null)
        {
            this.menu.handleKey(this);
            // Undo closes the menu and returns to the bare title.
            if(keyUndo)
            {
                this.menu.reset();
                this.menu = null;
                this.invalidateAll();
                return true;
            }
            if(keySelect || keyMenu)
            {
                // Menu indices: 0 is new game, 1 load, 2 help, 3 sound, 4 info. Any other index
                // exits through destroyApp and returns false.
                switch(((OptionList)this.menu.child).selectedIndex)
                {
                case 0:
                    this.menu.reset();
                    this.menu = null;
                    this.newGame = true;
                    break;

                case 1:
                    this.menu.reset();
                    this.menu = null;
                    this.load = true;
                    break;

                case 2:
                    this.helpPage = 0;
                    break;

                case 3:
                    // With soundPanel unset, this call only builds the panel.
                    this.handleSoundMenu();
                    break;

                case 4:
                    this.info = true;
                    break;

                default:
                    super.destroyApp(true);
                    return false;
                }
                this.invalidateAll();
                return true;
            }
        } else
        if(this.screen == null)
        {
            if(keyMenu)
            {
                // With no game and no menu open, the menu key opens the main menu.
                this.menu = UiUtils.createPanel(UiUtils.createListOptions(1, false, true, 0, GameData.MAIN_MENU));
                this.invalidateAll();
            }
        } else
        if(!this.screen.isActive())
        {
            this.screen.setActive(true);
            this.screen = null;
            System.gc();
            if(!this.load)
                this.loadImages();
            this.invalidateAll();
        }
        return true;
    }

    /**
     * The first call opens the panel. Left or right flips the state and persists it as the
     * existence of the "_mute" store. Select, the menu key or undo close the panel. Every exception is
     * swallowed and the result is always true.
     */
    public final boolean handleSoundMenu()
        throws Exception
    {
        try
        {
            if(this.soundPanel == null)
            {
                System.out.println(this.muted);
                this.soundPanel = UiUtils.createPanel(UiUtils.createList(false, !this.muted ? GameData.SOUND_ON_TEXT : GameData.SOUND_OFF_TEXT));
                return true;
            }
            // The new text is picked from muted before it flips, so it shows the state being
            // switched to. The panel was built from !muted, which shows the current state.
            if(leftPressed || rightPressed)
            {
                ((OptionList)this.soundPanel.child).setItems(-1, this.muted ? GameData.SOUND_ON_TEXT : GameData.SOUND_OFF_TEXT);
                if(this.muted)
                {
                    System.out.println(this.muted);
                    this.muted = !this.muted;
                    System.out.println(this.muted);
                    this.enableSound();
                    // Unmuting deletes the store and muting creates it, so initGame reads the
                    // choice on the next start.
                    RecordStore.deleteRecordStore("_mute");
                } else
                {
                    System.out.println(this.muted);
                    this.muted = !this.muted;
                    System.out.println(this.muted);
                    this.stopSound();
                    RecordStore recordstore = RecordStore.openRecordStore("_mute", true);
                    recordstore.closeRecordStore();
                }
                System.gc();
                this.invalidateAll();
            }
            if(keySelect || keyMenu || keyUndo)
            {
                this.soundPanel = null;
                System.gc();
                this.invalidateAll();
            }
        }
        catch(Exception ex) { }
        return true;
    }

    /**
     * The store is opened with create set to true, so an empty or new store starts a fresh game.
     * Otherwise record 1 holds the seed as a long, followed by the data GameScreen's stream
     * constructor reads.
     */
    private final void loadGame()
        throws Exception
    {
        this.load = false;
        RecordStore recordstore;
        if((recordstore = RecordStore.openRecordStore("_", true)).getNumRecords() <= 0)
        {
            this.screen = new GameScreen(this);
        } else
        {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(recordstore.getRecord(1)));
            random.setSeed(stream.readLong());
            this.screen = new GameScreen(stream, this);
            stream.close();
        }
        recordstore.closeRecordStore();
        System.gc();
        this.screen.update();
        this.invalidateAll();
    }

    public final void paint(Graphics g)
        throws Exception
    {
        if(this.loadProgress < 100)
        {
            UiUtils.fillRectColor(0, g, 0, 0, 176, 208);
            g.setFont(UiUtils.fontLarge);
            g.setColor(0xffffff);
            // Anchor 33 is HCENTER | BOTTOM, so the text sits centred just above the screen's
            // midpoint at 88,104.
            g.drawString("Loading... " + this.loadProgress + "%", 88, 104, 33);
            return;
        }
        // The base picture is the game screen, else the splash, else the title with the sound
        // panel or menu. The overlays below are drawn over whichever was chosen.
        if(this.screen != null)
        {
            this.screen.paint(g);
            if(this.soundPanel != null)
                UiUtils.paintComponentDefault(this.soundPanel, g);
        } else
        if(this.splashIndex >= 0)
        {
            UiUtils.fillRectColor(GameData.SPLASH_BACKGROUNDS[this.splashIndex], g, 0, 0, 176, 208);
            g.drawImage(this.background, 88, 104, 3);
            g.setFont(UiUtils.fontLarge);
            g.setColor(0);
            g.drawString("Press any key", 44, 208 - UiUtils.fontLarge.getHeight() - 4, 20);
        } else
        {
            if(this.background != null)
                g.drawImage(this.background, 88, 104, 3);
            if(this.soundPanel != null)
                UiUtils.paintComponentDefault(this.soundPanel, g);
            else
                UiUtils.paintComponentWithImage(this.menu, this.text, g);
        }
        if(this.helpPage >= 0)
        {
            // Overlay panels are built on every paint and reset straight after drawing, so nothing
            // is kept between frames.
            UiUtils.paintComponentDefault(UiUtils.createPanel(UiUtils.createListOptions(4, false, false, -1, GameData.HELP_STRINGS[this.helpPage])), g).reset();
            System.gc();
            return;
        }
        if(this.info)
        {
            UiUtils.paintComponentDefault(UiUtils.createPanel(UiUtils.createListOptions(4, false, true, -1, GameData.INFO_TEXT)), g).reset();
            System.gc();
            return;
        }
        if(this.newGame || this.load)
        {
            UiUtils.paintComponentDefault(UiUtils.createPanel(UiUtils.createListAt(4, false, GameData.WAIT_TEXT)), g).reset();
            System.gc();
        }
    }
}

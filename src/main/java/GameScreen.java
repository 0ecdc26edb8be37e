import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Runs, in order of priority, the game-over dialog, a pending save, the game menu, a cutscene, a
 * castle visit and the voyage map.
 */
public final class GameScreen implements Drawable2, GameData {
    
    
    // <editor-fold defaultstate="collapsed" desc=" Symbols ">
    private Main game;
    private Panel dialog;
    
    public VoyageScreen map;
    private Cutscene cutscene;
    
    /** Gameover dialog on the screen. */
    private boolean gameOver;
    
    /** whether the game state should be saved in the next update. */
    private boolean saveRequested;
    // </editor-fold>
    
    
    
    // <editor-fold defaultstate="collapsed" desc=" Constructors ">    
    /**
     * Creates the game screen.
     */
    public GameScreen(Main game) throws Exception {
        this.game = game;
        
        // create the game elements
        map = new VoyageScreen(this.game);
        // A new game opens with the story cutscene (wealth -1); a loaded game starts on the map.
        cutscene = new Cutscene(game, -1);
    }
    
    /**
     * Loads the saved game screen.
     */
    public GameScreen(final DataInput in, Main game) throws Exception {
        this.game = game;
        
        // load the game elements
        map = new VoyageScreen(in, this.game);
    }
    // </editor-fold>
    
    
    
    // <editor-fold defaultstate="collapsed" desc=" Methods ">    
    /**
     * Initializes runtime components.
     */
    public final void update() throws Exception {
        // Only the visible part loads its resources.
        if (cutscene == null) {
            map.update();
        } else {
            cutscene.update();
        }
    }
    
    /**
     * Deallocates the runtime state of the screen.
     */
    public final void setActive(final boolean reset) {
        map.setActive(reset);
        
        if (cutscene != null) {
            cutscene.setActive(reset);
        }
        
        if (reset) {
            this.game = null;
            map = null;
            cutscene = null;
            
            if (dialog != null) {
                dialog.reset();
            }
            dialog = null;
        }
    }
    
    /**
     * Runs the game state.
     */
    public final boolean isActive() throws Exception {
        // process gameover dialog
        if (gameOver) {
            if (game.keySelect || game.keyUndo) {
                return false;
            }
            return true;
        }
        
        // The save runs one tick after the request, so paint has already shown the saving message.
        if (saveRequested) {
            saveRequested = false;
            
            // store the game state into RMS
            setActive(false);
            System.gc();
            
            final long time = System.currentTimeMillis();
            
            // initialize the game state record
            final RecordStore rms = RecordStore.openRecordStore("_", true);
            try {
                final ByteArrayOutputStream cache = new ByteArrayOutputStream();
                final DataOutputStream out = new DataOutputStream(cache);
                
                // write the game data to the record
                out.writeLong(time);
                map.save(out);
                final byte[] data = cache.toByteArray();
                
                if (rms.getNumRecords() > 0) {
                    rms.setRecord(1, data, 0, data.length);
                } else {
                    rms.addRecord(data, 0, data.length);
                }
                
                out.close();
            } finally {
                rms.closeRecordStore();
            }
            
            // start the next random stream from the saved state
            game.random.setSeed(time);

            System.gc();
            update();
            game.invalidateAll();
        
        } else if (dialog != null) {
            // main menu processes user input
            dialog.handleKey(game);
            
            // The menu stays open unless select, the menu key or undo is pressed; undo closes it
            // without an action.
            if (!game.keySelect && !game.keyMenu) {
                // keep the menu open until it is cancelled
                if (!game.keyUndo)
                    return true;
            } else {
                // find the menu function that was selected
                switch (((OptionList) dialog.child).selectedIndex) {
                case 1: {
                    // save game progress
                    saveRequested = true;
                    break;
                }
                case 2: {
                    // load game
                    game.load = true;
                    // Returning false ends this screen, and load tells the game to load
                    // instead.
                    return false;
                }
                case 3: {
                    game.helpPage = 0;
                    break;
                }
                case 4: {
                    // toggle sound settings
                    game.handleSoundMenu();
                    break;
                }
                case 5: {
                    // show the about page
                    game.info = true;
                    break;
                }
                case 6: {
                    // return to menu
                    return false;
                }
                }
            }
            
            dialog.reset();
            dialog = null;
            System.gc();
            game.invalidateAll();
            
        } else if (game.keyMenu || game.reopenMenu) {
            // open main menu
            game.reopenMenu = false;
            System.gc();
            
            dialog = UiUtils.createPanel(UiUtils.createListOptions(
                    Graphics.HCENTER, false, true, 0, gameMenuItems));
            game.invalidateAll();
            
        } else if (cutscene != null) {
            // run the active cutscene
            if (cutscene.isActive())
                return true;
            // Cleared so the castle does not reopen its cutscene on the next tick.
            map.castleWealth = -1;

            // back out if the game has been completed
            if (cutscene.finished)
                return false;
            
            // return to the map screen
            cutscene.setActive(true);
            cutscene = null;
            
            System.gc();
            map.update();
            game.invalidateAll();
            
        } else if (map.castleWealth >= 0) {
            // open the castle cutscene for the wealth brought
            map.setActive(false);
            System.gc();
            
            cutscene = new Cutscene(game, map.castleWealth);
            cutscene.update();
            game.invalidateAll();
            
        } else if (!map.isActive()) {
            // open the gameover dialog
            gameOver = true;
            game.invalidateAll();
        }
        
        return true;
    }
    
    /**
     * Paints the game screen.
     */
    public final void paint(Graphics g) throws Exception {
        
        if (cutscene == null) {
            map.paint(g);
        } else {
            cutscene.paint(g);
        }
        
        if (gameOver) {
            // These overlay panels are built and reset on every paint.
            UiUtils.paintComponentDefault(
                UiUtils.createPanel(
                    UiUtils.createList(true, gameOverLabels)), g).reset();
        }
        if (saveRequested) {
            UiUtils.paintComponentDefault(
                UiUtils.createPanel(
                    UiUtils.createList(false, savingMessages)), g).reset();
        }
        
        UiUtils.paintComponentWithImage(dialog, game.text, g);
    }
    // </editor-fold>
    
    
}

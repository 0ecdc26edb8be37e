import javax.microedition.lcdui.Graphics;

/**
 * A port dialog shown line by line, which the player can leave at any time with undo.
 */
public final class Tutorial implements GameData, Drawable2 {
    
    
    // <editor-fold defaultstate="collapsed" desc=" Symbols ">
    private Main game;
    private Panel sprite, textSprite;
    
    /** Snippets to be shown in the menu. */
    private String[][] lines;
    /** face state and text state flags for the dialog lines. */
    private byte[][] lineFlags;
    
    /** line shown in the menu. */
    private int lineIndex;
    
    private int timer;
    
    private boolean showSprite, showText;
    // </editor-fold>
    
    
    
    // <editor-fold defaultstate="collapsed" desc=" Constructors ">
    /**
     * Constructs the tutorial.
     */
    public Tutorial(Main game, final int port) {
        this.game = game;
        
        // initialize menu components
        sprite = UiUtils.createPanel(
                UiUtils.createMenu(
                    -2147483644,
                    new Drawable[] {
                        UiUtils.createListFull(Graphics.HCENTER | Graphics.VCENTER, 1, false, false, -1, null),
                    }));
        
        textSprite = UiUtils.createPanel(
                UiUtils.createMenu(
                    Graphics.LEFT,
                    new Drawable[] {
                        UiUtils.createListFull(Graphics.HCENTER | Graphics.VCENTER, 1, false, false, -1, null),
                    }));
        
        // set the dialog lines
        final int index = game.nextRandom(portDialogs.length);
        lines = portDialogs[index];
        lineFlags = portDialogFlags[index];
        
        // Dialog 0 is a template. Its first line gets the port name in slot 1 and the reward in
        // slot 3. lines points into the shared portDialogs table, so the filled text stays there
        // until the next fill.
        if (index == 0) {
            // customize place and reward
            lines[0][1] = placeNames[port];
            // A negative portSpecialities entry means the port has no speciality.
            lines[0][3] = (portSpecialities[port] < 0) ? "no!" : goodsNames[portSpecialities[port]];
        }
        
        // There is no walk-in, so line 0 is shown right away.
        nextLine();
        timer = 114;
    }
    // </editor-fold>
    
    
    
    // <editor-fold defaultstate="collapsed" desc=" Methods ">
    /**
     * Initializes runtime components.
     */
    public final void update() throws Exception {
        /* no-op */
    }
    
    /**
     * Deallocates the runtime components of the tutorial.
     */
    public final void setActive(boolean reset) {
        // Only a full reset frees anything; this class holds no images.
        if (reset) {
            game = null;
            lines = null;
            lineFlags = null;
            
            sprite.reset();
            sprite = null;
            textSprite.reset();
            textSprite = null;
        }
    }
    
    /**
     * Runs the automatic state of the tutorial.
     */
    public final boolean isActive() {
        
        // leave port
        if (game.keyUndo) {
            return false;
        }
        
        // advance in the tutorial
        --timer;
        
        // A line advances on select, on key '5', or after 114 ticks.
        if (game.keySelect
                || game.lastKey == '5'
                || timer < 0) {
            
            timer = 114;
            ++lineIndex;
            
            if (nextLine())
                return false;
            
            // text length or effects may have changed
            game.invalidateAll();
        }
        
        return true;
    }
    
    /**
     * Uses the same flags as Cutscene, without facing or preselection. Returns true past the last
     * line.
     */
    private final boolean nextLine() {
        // check if the tutorial should end
        if (lineIndex >= lineFlags.length)
            return true;
        
        // find the face state and the animation state of the non-player character
        if (lineFlags[lineIndex][0] != 0) {
            final ListContainer panel = (ListContainer) sprite.child;
            
            ((OptionList) panel.children[0]).setItems(-1, lines[lineIndex]);
            showSprite = true;
            
            // find the visibility state of the dialog
            if ((lineFlags[lineIndex][1] & 1) != 0) {
                showText = false;
            }
            
        } else {
            // find the visibility state of the non-player character
            ((OptionList) ((ListContainer) textSprite.child).children[0]).setItems(-1, lines[lineIndex]);
            showText = true;
            
            if ((lineFlags[lineIndex][1] & 1) != 0) {
                showSprite = false;
            }
        }
        
        return false;
    }
    
    /**
     * Paints the tutorial.
     */
    public final void paint(Graphics g) {
        // paint the non-player character
        if (showSprite) {
            UiUtils.paintComponent(sprite, g, 88, 0, Graphics.TOP | Graphics.HCENTER);
        }
        // paint the menu box for the dialog text
        if (showText) {
            UiUtils.paintComponent(textSprite, g, 88, 208, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }
    // </editor-fold>
    
    
}

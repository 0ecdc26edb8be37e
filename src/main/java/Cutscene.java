import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A walk-in animation followed by a dialog shown line by line. Some dialogs end in a choice menu
 * that picks an ending.
 */
public final class Cutscene implements GameData, Drawable2 {
    
    
    // <editor-fold defaultstate="collapsed" desc=" Variables ">    
    public int wealth;
    
    /** whether the player made a final choice. */
    public boolean finished;
    // </editor-fold>
    
    
    
    // <editor-fold defaultstate="collapsed" desc=" Symbols ">
    private Main game;
    private Panel sprite, textSprite;
    
    /** dialog lines to be shown in the menu. */
    private String[][] lines;
    /** face state and text state flags for the dialog lines. */
    private byte[][] lineFlags;
    
    /** line shown in the menu. */
    private int lineIndex;
    
    private int timer;
    
    private boolean showSprite;
    private boolean showText;
    /** whether the portrait is shown with the dialog line. */
    private boolean facingRight;
    
    private Image background, titleImage, manImage, pathImage;
    
    private int slideY;
    private int frame;
    // </editor-fold>
    
    
    
    // <editor-fold defaultstate="collapsed" desc=" Constructors ">
    /**
     * Constructs the cutscene.
     */
    public Cutscene(Main game, final int wealth) {
        this.game = game;
        this.wealth = wealth;
        
        // initialize menu components
        sprite = UiUtils.createPanel(
                UiUtils.createMenu(
                    -2147483644,
                    new Drawable[] {
                        UiUtils.createListFull(Graphics.HCENTER | Graphics.VCENTER, 4, false, false, -1, null),
                        UiUtils.createImageItem(null, 0, 0, 39, 39)
                    }));
        
        textSprite = UiUtils.createPanel(
                UiUtils.createMenu(
                    Graphics.LEFT,
                    new Drawable[] {
                        UiUtils.createListFull(Graphics.HCENTER | Graphics.VCENTER, 4, false, false, -1, null),
                        UiUtils.createImageItem(null, 0, 0, 39, 39)
                    }));
        
        // set the dialog lines
        if (this.wealth < 0) {
            lines = storyDialogLines;
            lineFlags = storyEventFlags;
            
        } else if (this.wealth < cashGoals[0]) {
            final int index = game.nextRandom(promptDialogs.length);
            lines = promptDialogs[index];
            lineFlags = promptFlags[index];
            
        } else if (this.wealth < cashGoals[1]) {
            lines = marriageDialogs;
            lineFlags = marriageChoiceFlags;
            
        } else if (this.wealth < cashGoals[2]) {
            lines = princessChoiceDialogs;
            lineFlags = princessChoiceFlags;
            
        } else {
            lines = threePrincessChoices;
            lineFlags = threeChoiceFlags;
        }
        
        // The walk-in starts at slideY 208 and stops at 100. Lines advance on their own after 114
        // ticks.
        slideY = 208;
        timer = 114;
    }
    // </editor-fold>
    
    
    
    // <editor-fold defaultstate="collapsed" desc=" Methods ">
    /**
     * Initializes runtime components.
     */
    public final void update() throws Exception {
        // The portraits are loaded once. Background and title are reloaded on every call, and
        // setActive drops all four.
        if (manImage == null)
            manImage = Image.createImage("/p");
        ((ImageDrawable) ((ListContainer) sprite.child).children[1]).image = manImage;
        
        if (pathImage == null)
            pathImage = Image.createImage("/q");
        ((ImageDrawable) ((ListContainer) textSprite.child).children[1]).image = pathImage;
        
        background = Image.createImage("/pa1");
        titleImage = Image.createImage(walkerImages[0]);
    }
    
    /**
     * Deallocates the runtime components of the cutscene.
     */
    public final void setActive(boolean reset) {
        // setActive(false) only frees images, and update() can restore them. setActive(true) also
        // drops game, dialogs and panels, after which the cutscene is unusable.
        manImage = null;
        pathImage = null;
        background = null;
        titleImage = null;
        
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
     * Runs the automatic state of the cutscene.
     */
    public final boolean isActive() {
        
        // check if the transition animation is still running
        if (slideY > 100) {
            // Each tick moves by twice dirDeltaY[0]. The walk only ends once slideY is 100 or
            // less.
            slideY += dirDeltaY[0] + dirDeltaY[0];
            if (slideY > 100) {
                // frame runs 0..7, and paint draws column frame >> 1, so each of four columns
                // shows for two ticks.
                frame = (frame < 7) ? frame + 1 : 0;
                game.invalidate(80, slideY - 22, 17, 28 - dirDeltaY[0] - dirDeltaY[0]);
                
            } else {
                // slideY is clamped to 100 and the first line is shown at once.
                slideY = 100;
                frame = 1;
                nextLine();
                game.invalidateAll();
            }
            return true;
        }
        
        // advance in the cutscene
        if (textSprite.handleKey(game)) {
            if (game.keySelect) {
                // find the button that was pressed
                final OptionList ll = (OptionList) ((ListContainer) textSprite.child).children[0];
                final int action = ll.selectedIndex;
                // The selection is cleared so the same choice is not read again on the next tick.
                ll.selectedIndex = -1;
                
                if (action >= 0) {
                    // player made a choice
                    timer = -1;
                    lineIndex = -1;
                    
                    // Choice 1 needs wealth >= cashGoals[1], and choice 2 needs wealth >=
                    // cashGoals[2]. Choice 3 is never accepted.
                    if ((wealth < cashGoals[1] && action == 1)
                      || (wealth < cashGoals[2] && action == 2)
                      || (action == 3)) {
                        // the choice is not available yet
                        lines = waitingDialogs;
                        lineFlags = waitingFlags;
                        
                    } else {
                        // Set for choices 0 to 2. GameScreen leaves the game once this cutscene
                        // ends.
                        finished = true;
                        
                        if (action == 0) {
                            lines = endingDialogs;
                            lineFlags = endingFlags;
                            
                        } else if (action == 1) {
                            lines = secondEndingDialogs;
                            lineFlags = secondEndingFlags;
                            
                        } else if (action == 2) {
                            lines = finalDialogs;
                            lineFlags = finalFlags;
                        }
                    }
                }
            }
            
        } else {
            // A line advances on select, on key '5', or after 114 ticks.
            --timer;
            
            // find the direct or automatic dialog progress
            if (game.keySelect
                || game.lastKey == '5'
                || timer < 0) {

                timer = 114;
                ++lineIndex;
                
                // True means the dialog ran out, and returning false ends the cutscene.
                if (nextLine())
                    return false;
                
                // text length or effects may have changed
                game.invalidateAll();
            }
        }
        
        return true;
    }
    
    /**
     * Shows lines[lineIndex] and returns true past the last line; lines and lineFlags must have
     * equal lengths. A non-zero flag [0] is a portrait line, with srcX at flag-1. A positive flag
     * faces right and shows both portrait children; a negative one shows only the text list. Bit 1
     * of flag [1] hides the other panel, and bit 2 preselects the first choice.
     */
    private final boolean nextLine() {
        // check if cutscene should end
        if (lineIndex >= lineFlags.length)
            return true;
        
        ((OptionList) ((ListContainer) textSprite.child).children[0]).selectedIndex = -1;
        
        // find the face state and the animation state of the non-player character
        if (lineFlags[lineIndex][0] != 0) {
            final ListContainer panel = (ListContainer) sprite.child;
            
            ((OptionList) panel.children[0]).setItems(-1, lines[lineIndex]);
            ((ImageDrawable) panel.children[1]).srcX = lineFlags[lineIndex][0] - 1;
            facingRight = lineFlags[lineIndex][0] > 0;
            panel.setChildren(facingRight ? 2 : 1, panel.children);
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
            
            if ((lineFlags[lineIndex][1] & 2) != 0) {
                // choice should be selected by default
                ((OptionList) ((ListContainer) textSprite.child).children[0]).selectedIndex = 0;
            }
        }
        
        return false;
    }
    
    /**
     * Paints the cutscene.
     */
    public final void paint(Graphics g) {
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        
        // paint the walking character
        UiUtils.drawImageAligned(titleImage, frame >> 1, 0, 17, 28, g,
                80, slideY - 22, Graphics.TOP | Graphics.LEFT);
        
        // paint the non-player character
        if (showSprite) {
            // the portrait line is shown at the top, others in the middle
            UiUtils.paintComponent(sprite, g, 88, facingRight ? 0 : 104,
                    facingRight ? Graphics.TOP | Graphics.HCENTER : Graphics.HCENTER | Graphics.VCENTER);
        }
        // paint the menu box for the dialog text
        if (showText) {
            UiUtils.paintComponent(textSprite, g, 88, 208, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }
    // </editor-fold>
    
    
}

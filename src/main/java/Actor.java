import java.io.DataInput;
import java.io.DataOutput;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Player or non-player character.
 */
public abstract class Actor implements GameData, Drawable2 {
    
    
    // <editor-fold defaultstate="collapsed" desc=" Variables ">
    public Main game;
    public PortScene world;
    
    private Image image;
    
    /** position in pixels. */
    public int x, y;
    
    private int prevX, prevY;
    
    /** character portrait. */
    public int imageIndex;
    
    public int direction;
    
    /** frame index of the character animation. */
    public int animFrame;
    // </editor-fold>
    
    
    
    // <editor-fold defaultstate="collapsed" desc=" Constructors ">    
    /**
     * Creates a character on the world map.
     */
    public Actor(Main game, PortScene world, int x, int y, int imageIndex) {
        this.game = game;
        this.world = world;
        setPosition(x, y, false);
        this.imageIndex = imageIndex;
    }
    
    /**
     * Loads a character on the world map.
     */
    public Actor(DataInput in, Main game, PortScene world) throws Exception {
        this.game = game;
        this.world = world;
        
        // The field order here must match save().
        imageIndex = in.readInt();
        x = in.readInt();
        y = in.readInt();
        direction = in.readInt();
        animFrame = in.readInt();
    }
    
    /**
     * Saves the world map character.
     */
    public void save(final DataOutput out) throws Exception {
        out.writeInt(imageIndex);
        out.writeInt(x);
        out.writeInt(y);
        out.writeInt(direction);
        out.writeInt(animFrame);
    }
    // </editor-fold>
    
    
    
    // <editor-fold defaultstate="collapsed" desc=" Methods ">    
    /**
     * Checks whether two characters are nearby.
     */
    public final boolean isNear(final Actor other) {
        // A square test, true when both axes are within 12 pixels.
        return (Math.abs(x - other.x) <= 12)
                && (Math.abs(y - other.y) <= 12);
    }
    
    /**
     * Moves the character to a given position.
     */
    public final void setPosition(int x, int y, boolean saveOldPos) {
        // keep the old position as the previous one if requested
        if (saveOldPos) {
            prevX = this.x;
            prevY = this.y;
        }

        this.x = x;
        this.y = y;

        if (!saveOldPos) {
            prevX = this.x;
            prevY = this.y;
        }
    }
    
    /**
     * Attempts to move one step in the given direction.
     */
    public final boolean move() {
        // compute the destination
        final int newX = x + dirDeltaX[direction];
        final int newY = y + dirDeltaY[direction];
        
        // check if the movement is possible
        if (!world.isInside(newX, newY))
            return false;
        
        // pick the newly calculated position
        prevX = x;
        prevY = y;
        x = newX;
        y = newY;
        // animFrame runs 0..7, and paint shows column animFrame >> 1 in the row for direction.
        animFrame = (animFrame < 7) ? animFrame + 1 : 0;
        return true;
    }
    
    /**
     * Specifies that the area used last time needs to be repainted.
     */
    public final void markDirty(Main game, final int slideX, final int slideY) {
        game.addDirtyRect(slideX + Math.min(prevX, x) - 8,
                slideY + Math.min(prevY, y) - 22,
                slideX + Math.max(prevX, x) + 17 - 8,
                slideY + Math.max(prevY, y) + 28 - 22);
    }
    
    /**
     * Initializes the character portrait.
     */
    public final void update() throws Exception {
        // Loaded lazily; paint calls this, so an image freed by setActive is reloaded on the next
        // paint.
        if (image == null)
            image = Image.createImage(walkerImages[imageIndex]);
    }
    
    /**
     * Deallocates the character portrait.
     */
    public final void setActive(final boolean reset) {
        image = null;
        
        if (reset) {
            game = null;
            world = null;
        }
    }
    
    /**
     * Runs the automatic logic of the character.
     */
    public abstract boolean isActive() throws Exception;
    
    /**
     * Paints or repaints the character.
     */
    public final void paint(Graphics g) throws Exception {
        update();
        
        UiUtils.drawImageAligned(image, animFrame >> 1, direction,
                17, 28, g,
                x - 8, y - 22, Graphics.TOP | Graphics.LEFT);
    }
    // </editor-fold>
    
    
}

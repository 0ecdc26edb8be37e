import java.io.DataInput;

/**
 * The character steered by the player, always created with image index 0.
 */
public final class Player extends Actor {
    
    
    // <editor-fold defaultstate="collapsed" desc=" Constructors ">    
    /**
     * Creates the player.
     */
    public Player(Main game, PortScene location, int x, int y) {
        super(game, location, x, y, 0);
    }
    
    /**
     * Loads the player.
     */
    public Player(DataInput in, Main game, PortScene location) throws Exception {
        super(in, game, location);
    }
    // </editor-fold>
    
    
    
    // <editor-fold defaultstate="collapsed" desc=" Methods ">    
    /**
     * Runs the automatic state of the player.
     */
    public final boolean isActive() {
        
        // turn or move the player
        final int oldDirection = direction;
        // Only one key takes effect per tick, in this order of priority. Directions are 0..3.
        if (game.upHeld) {
            direction = 0;
            
        } else if (game.rightHeld) {
            direction = 1;
            
        } else if (game.downHeld) {
            direction = 2;
            
        } else if (game.leftHeld) {
            direction = 3;
        }
        
        // applySlide returning true means the view scrolled, which needs a full repaint; otherwise
        // only the dirty rectangle is repainted. A turn alone also repaints.
        if (move() || oldDirection != direction) {
            if (world.backdrop.applySlide(x, y)) {
                game.invalidateAll();
            } else {
                // repaint only the area around the old and new location
                markDirty(game, world.backdrop.slideX, world.backdrop.slideY);
            }
        }
        
        // The player never ends the scene.
        return true;
    }
    // </editor-fold>
    
    
}

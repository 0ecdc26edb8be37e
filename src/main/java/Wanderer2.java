import java.io.DataInput;
import java.io.DataOutput;

/**
 * A non-player character that walks around on its own.
 */
public final class Wanderer2 extends Actor {
    
    
    // <editor-fold defaultstate="collapsed" desc=" Variables ">    
    public boolean moving;
    // </editor-fold>
    
    
    
    // <editor-fold defaultstate="collapsed" desc=" Constructors ">    
    /**
     * Creates a wandering character.
     */
    public Wanderer2(Main game, PortScene location) {
        // The image index is offset by one; Player is always created with index 0.
        super(game, location, 0, 0, 1 + game.nextRandom(walkerImages.length - 1));
        
        // place the new character at a free position in the world
        do {
            // Positions are drawn until isInside accepts one; with no clear area this loop
            // never ends.
            setPosition(game.nextRandom(location.backdrop.pixelW),
                        game.nextRandom(location.backdrop.pixelH), false);
            
        } while (!location.isInside(x, y));
        
        direction = game.nextRandom(4);
        animFrame = game.nextRandom(4);
    }
    
    /**
     * Loads a wandering character.
     */
    public Wanderer2(DataInput in, Main game, PortScene location) throws Exception {
        super(in, game, location);
        moving = in.readBoolean();
    }
    
    /**
     * Saves the wandering character.
     */
    public final void save(final DataOutput out) throws Exception {
        super.save(out);
        out.writeBoolean(moving);
    }
    // </editor-fold>
    
    
    
    // <editor-fold defaultstate="collapsed" desc=" Methods ">    
    /**
     * Runs the automatic logic of the character.
     */
    public final boolean isActive() {
        // turn when blocked or at random
        if (!move() || game.nextRandom(16) == 0) {
            // Random.nextInt() % 2 is -1, 0 or 1, because the remainder keeps the sign. Adding 4
            // keeps the sum non-negative before % 4; for example, 0 + (-1) + 4 gives direction 3.
            direction = (direction + (game.random.nextInt() % 2) + 4) % 4;
        }
        
        // The old and new positions are repainted on every tick, even when blocked.
        markDirty(game, world.backdrop.slideX, world.backdrop.slideY);
        return true;
    }
    // </editor-fold>
    
    
}

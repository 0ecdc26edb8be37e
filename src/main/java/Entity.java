/*
 * Base for moving map objects, holding a fixed-point position, a direction index 0..7, a kind
 * index into the GameData tables and a speed. tryMove steps along the sineTable vectors and
 * accepts only positions that VoyageScreen.isInOcean allows, and repaintArea then marks a dirty
 * rect over the old and new positions. The sprite image is static and shared: update loads it
 * lazily, setActive drops it, and paint draws the cell chosen by direction and kind. save writes
 * fields in the order the stream constructor reads them, and subclasses supply isActive as their
 * per-call step.
 */
import java.io.DataInput;
import java.io.DataOutput;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Entity
    implements GameData, Drawable2
{
    public Main game;
    public VoyageScreen map;
    /**
     * Shared by every entity, so one entity's setActive clears it for all of them until the next
     * update reloads it.
     */
    private static Image sprite;
    /**
     * Previous fixed-point position, kept so repaintArea can cover the spot the entity just left.
     */
    private int oldX, oldY;
    public int kind;
    // positions are fixed-point values with 12 fractional bits
    public int x;
    public int y;
    public int direction;
    public int moveAccum;
    public int speed;

    public Entity(Main main, VoyageScreen voyagescreen, int x, int y, int kind)
    {
        this.game = main;
        this.map = voyagescreen;
        moveTo(x, y, false);
        this.kind = kind;
        this.speed = GameData.speedLevels[kind];
    }

    /**
     * Reads the fields in exactly the order save writes them, so the two must be changed together.
     */
    public Entity(DataInput datainput, Main main, VoyageScreen voyagescreen)
        throws Exception
    {
        this.game = main;
        this.map = voyagescreen;
        kind = datainput.readInt();
        x = datainput.readInt();
        y = datainput.readInt();
        direction = datainput.readInt();
        moveAccum = datainput.readInt();
        speed = datainput.readInt();
    }

    public void save(DataOutput dataoutput)
        throws Exception
    {
        dataoutput.writeInt(kind);
        dataoutput.writeInt(x);
        dataoutput.writeInt(y);
        dataoutput.writeInt(direction);
        dataoutput.writeInt(moveAccum);
        dataoutput.writeInt(speed);
    }

    public final int tileX()
    {
        // Drops the 12 fractional bits, so x = 0x5800 gives pixel 5.
        return x >> 12;
    }

    public final int tileY()
    {
        return y >> 12;
    }

    public final boolean collidesWith(Entity entity)
    {
        // Box test in raw fixed-point units. The allowed gap on each axis is the sum of both
        // kinds' collisionSizes entries.
        return Math.abs(x - entity.x) <= GameData.collisionSizes[kind] + GameData.collisionSizes[entity.kind] && Math.abs(y - entity.y) <= GameData.collisionSizes[kind] + GameData.collisionSizes[entity.kind];
    }

    /**
     * Takes whole pixels and shifts them into fixed point. With flag true the previous position is
     * kept in oldX and oldY for repainting; with false, old and new are the same point.
     */
    public final void moveTo(int pixelX, int pixelY, boolean flag)
    {
        if(flag)
        {
            oldX = x;
            oldY = y;
        }
        x = pixelX << 12;
        y = pixelY << 12;
        if(!flag)
        {
            oldX = x;
            oldY = y;
        }
    }

    public final boolean tryMove(int maxDelta, boolean updateDirection, boolean decayOnMiss)
    {
        // The speed used is never below this kind's speedLevels entry, even after decay has
        // lowered the field.
        int effectiveSpeed = Math.max(GameData.speedLevels[kind], speed);
        // Each step is speed / 6 times the direction vector. A speed below 6 gives a step of 0,
        // and the move still succeeds if the current spot is ocean.
        int stepDiv6 = effectiveSpeed / 6;
        int delta = 0;
        // try the current direction first, then alternate 1, -1, 2, -2, ... steps away from it
        while(delta <= maxDelta) 
        {
            int newDirection = direction + delta;
            int normalizedDirection;
            // Assuming direction is 0..7 and delta stays within -8..8, one wrap is enough. For
            // example, direction 6 with delta 3 gives 9, which wraps to 1.
            if (newDirection < 0) 
                normalizedDirection = newDirection + 8;
            else if (newDirection >= 8) 
                normalizedDirection = newDirection - 8;
            else 
                normalizedDirection = newDirection;

            int dx = GameData.sineTableX[normalizedDirection];
            int dy = GameData.sineTableY[normalizedDirection];
            int newX = x + dx * stepDiv6;
            int newY = y + dy * stepDiv6;

            if(map.isInOcean(newX >> 12, newY >> 12)) 
            {
                oldX = x;
                oldY = y;
                x = newX;
                y = newY;
                if(updateDirection)
                    direction = normalizedDirection;

                // moveAccum tracks distance covered. At 512 or more, speed drops by one per 512
                // when decayOnMiss is set, and the remainder is kept. For example, 500 plus a step
                // of 20 gives 520, so speed falls by 1 and moveAccum becomes 8.
                moveAccum += stepDiv6;
                if(moveAccum >= 512) 
                {
                    if(decayOnMiss)
                        speed -= moveAccum / 512;
                    moveAccum %= 512;
                }
                return true;
            }
            // With maxDelta 8, 17 candidates (0, then ±1 to ±8) are tried, so every direction is
            // checked before giving up.
            if(delta > 0) 
                delta = -delta;
            else 
                delta = 1 - delta;
        }
        return false;
    }

    public final void repaintArea(Main main, int slideX, int slideY)
    {
        int minX;
        int minY;
        int maxX;
        int maxY;
        // Min and max are taken in fixed point, then converted to pixels.
        minX = Math.min(oldX, x) >> 12;
        minY = Math.min(oldY, y) >> 12;
        maxX = Math.max(oldX, x) >> 12;
        maxY = Math.max(oldY, y) >> 12;
        // Covers both the old and new positions with a 10 pixel margin, shifted by the screen
        // offset slideX, slideY.
        main.addDirtyRect(slideX + minX - 10, slideY + minY - 10, slideX + maxX + 10, slideY + maxY + 10);
        return;
    }

    public final void update()
        throws Exception
    {
        if(sprite == null)
            sprite = Image.createImage("/b");
    }

    public final void setActive(boolean flag)
    {
        sprite = null;
        if(flag)
        {
            // With flag true the entity also lets go of its game and map references.
            this.game = null;
            this.map = null;
        }
    }

    public final void paint(Graphics g)
        throws Exception
    {
        update();
        // direction and kind go into the source-position arguments of drawImageAligned with a 20
        // by 20 cell. Anchor 3 is HCENTER | VCENTER, so the sprite is centred on the pixel
        // position.
        UiUtils.drawImageAligned(sprite, direction, kind, 20, 20, g, x >> 12, y >> 12, 3);
    }

    public abstract boolean isActive()
        throws Exception;
}

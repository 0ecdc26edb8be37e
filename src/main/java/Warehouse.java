import java.io.DataInput;
import java.io.DataOutput;

/**
 * Holds gold, a capacity and up to six stock entries. itemIds and itemAmounts are parallel arrays,
 * and only the first count slots are in use. total is the sum of those amounts and is never saved,
 * so the loader rebuilds it.
 */
public final class Warehouse extends Entity {
    
    
    // <editor-fold defaultstate="collapsed" desc=" Variables ">    
    public int capacity, weapons;
    
    /** The cash on hand; the bank holds the deposit. */
    public int gold;
    
    public int deposit;
    
    public long lastTime;
    
    /** amount of entries in the warehouse. */
    public int count;
    
    /** item types in warehouse. */
    public byte[] itemIds;
    /** item amounts in warehouse. */
    public short[] itemAmounts;
    
    /** total amount of stored items. */
    public int total;
    // </editor-fold>
    
    
    
    // <editor-fold defaultstate="collapsed" desc=" Constructors ">    
    /**
     * Constructs a warehouse.
     */
    public Warehouse(Main game, VoyageScreen world, int x, int y) {
        super(game, world, x, y, 0);
        
        // Starting stats are looked up by kind in the same tables that upgrade() reads.
        capacity = loadLevels[kind];
        weapons = weaponLevels[kind];
        
        gold = 100000;
        itemIds = new byte[6];
        itemAmounts = new short[6];
    }
    
    /**
     * Loads the warehouse.
     */
    public Warehouse(final DataInput in, Main game, VoyageScreen world) throws Exception {
        super(in, game, world);
        
        // The field order here must match save() exactly.
        capacity = in.readInt();
        weapons = in.readInt();
        
        gold = in.readInt();
        deposit = in.readInt();
        lastTime = in.readLong();
        count = in.readInt();
        
        // There are always six slots, whatever count was stored; a count above six cannot be
        // loaded into these arrays.
        itemIds = new byte[6];
        itemAmounts = new short[6];
        // Entries are read from index count-1 down to 0, the same order save() writes them in.
        for (int i = count; --i >= 0;) {
            itemIds[i] = in.readByte();
            total += (itemAmounts[i] = in.readShort());
        }
    }
    
    /**
     * Saves the warehouse.
     */
    public final void save(final DataOutput out) throws Exception {
        super.save(out);
        
        out.writeInt(capacity);
        out.writeInt(weapons);
        
        out.writeInt(gold);
        out.writeInt(deposit);
        out.writeLong(lastTime);
        out.writeInt(count);
        
        // Entries are written in reverse index order to mirror the loader.
        for (int i = count; --i >= 0;) {
            out.writeByte(itemIds[i]);
            out.writeShort(itemAmounts[i]);
        }
    }
    // </editor-fold>
    
    
    
    // <editor-fold defaultstate="collapsed" desc=" Methods ">    
    /**
     * Runs the automatic logic of the warehouse.
     */
    public final boolean isActive() {
        final int oldDirection = direction;
        if (game.leftHeld) {
            // Direction cycles through 0..7 and wraps: left turns down from 0 to 7, and right turns
            // up from 7 to 0.
            direction = (direction > 0) ? direction - 1 : 8 - 1;
            
        } else if (game.rightHeld) {
            direction = (direction + 1 < 8) ? direction + 1 : 0;
        }
        
        // The area is repainted after a turn even when the move fails.
        if (tryMove(1, false, true) || oldDirection != direction) {
            if (map.map.applySlide(tileX(), tileY())) {
                game.invalidateAll();
            } else {
                // repaint only the area around the old and new location
                repaintArea(game, map.map.slideX, map.map.slideY);
            }
        }
        
        return (speed > 0);
    }
        
    /**
     * Spends gold to increase the warehouse level.
     */
    public final boolean upgrade() {
        // Upgrades stop at kind 2, and each costs promotionCosts of the current kind.
        if ((kind + 1 < 3) && (gold >= promotionCosts[kind])) {
            gold -= promotionCosts[kind];
            ++kind;
            
            // Math.max keeps a stat from dropping if the next table entry is lower.
            speed = Math.max(speed, speedLevels[kind]);
            capacity = Math.max(capacity, loadLevels[kind]);
            weapons = Math.max(weapons, weaponLevels[kind]);
            return true;
        }
        return false;
    }
    
    /**
     * Finds the amount of an item that is stored in the warehouse.
     */
    public final int getAmount(final int itemId) {
        // Returns 0 when the item is absent.
        for (int i = count; --i >= 0;)
            if (itemIds[i] == itemId)
                return itemAmounts[i];
        
        return 0;
    }
    
    /**
     * Attempts to store an item in the warehouse.
     */
    public final boolean addItem(final int itemId, final int increment) {
        // find item in the warehouse
        int foundIndex = 0;
        // increased is the entry count after a possible new entry, which would take index count.
        int increased = count;
        for (int i = count; foundIndex < i; ++foundIndex)
            if (itemIds[foundIndex] == itemId)
                break;
        
        // a new entry needs a free slot
        if (foundIndex == increased) {
            // All six slots (0..5) are taken.
            if (foundIndex > 5) return false;
            increased++;
        }
        
        // An increment of zero, or one larger than the free space, stores nothing but still
        // returns true. addItem(id, 0) therefore only tests whether an entry or a free slot
        // exists.
        if (increment > 0 && increment <= capacity - total) {
            count = increased;
            itemIds[foundIndex] = (byte) itemId;
            itemAmounts[foundIndex] += increment;
            total += increment;
        }
        return true;
    }
    
    /**
     * Attempts to remove an item from the warehouse.
     */
    public final boolean removeItem(final int itemId, final int decrement) {
        // find an item in the warehouse
        for (int i = count; --i >= 0;) {
            if (itemIds[i] == itemId) {
                // reduce the item amount
                if (decrement > 0 && decrement < itemAmounts[i]) {
                    itemAmounts[i] -= decrement;
                    total -= decrement;
                    
                } else if (decrement == itemAmounts[i]) {
                    // no more stock of this item
                    itemIds[i] = itemIds[count - 1];
                    itemAmounts[i] = itemAmounts[count - 1];
                    itemAmounts[count - 1] = 0;
                    --count;
                    total -= decrement;
                }
                // True means the item was present, not that any amount was removed.
                return true;
            }
        }
        return false;
    }
    // </editor-fold>
    
    
}

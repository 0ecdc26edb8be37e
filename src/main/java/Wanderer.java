import java.io.DataInput;
import java.io.DataOutput;

public final class Wanderer extends Entity
{
    public boolean wandering;

    /**
     * Kind is random in 0..2. Placement retries with no limit, so the map must contain open water.
     */
    public Wanderer(Main main, VoyageScreen voyagescreen)
    {
        super(main, voyagescreen, 0, 0, ((GameMidlet) main).nextRandom(3));
        // pick random positions until one lies in open water
        do
        {
            moveTo(((GameMidlet) super.game).nextRandom(super.map.map.pixelW), ((GameMidlet) super.game).nextRandom(super.map.map.pixelH), false);
        } while(!super.map.isInOcean(tileX(), tileY()));
        direction = ((GameMidlet) super.game).nextRandom(8);
        speed = GameData.hullStrengths[kind];
        int normalSpeed = GameData.speedLevels[kind];
        // Speed is the mean of hullStrengths and speedLevels, plus a random extra that can reach
        // hullStrengths. For example, 10 and 6 give 8 plus 0..2, so 8 to 10.
        speed = speed + normalSpeed >> 1;
        int range = GameData.hullStrengths[kind] - speed + 1;
        speed += ((GameMidlet) super.game).nextRandom(range);
    }

    public Wanderer(DataInput datainput, Main main, VoyageScreen voyagescreen)
        throws Exception
    {
        super(datainput, main, voyagescreen);
        wandering = datainput.readBoolean();
    }

    /**
     * Written after the Entity fields, matching the read order of the loading constructor.
     */
    public final void save(DataOutput dataoutput)
        throws Exception
    {
        super.save(dataoutput);
        dataoutput.writeBoolean(wandering);
    }

    public final boolean isActive()
    {
        if(((GameMidlet) super.game).nextRandom(16) == 0)
            direction = (direction + ((GameMidlet) super.game).random.nextInt() % 2 + 8) % 8;
        if(((GameMidlet) super.game).nextRandom(16) == 0)
        {
            speed = GameData.hullStrengths[kind];
            int normalSpeed = GameData.speedLevels[kind];
            speed = speed + normalSpeed >> 1;
            int range = GameData.hullStrengths[kind] - speed + 1;
            speed += ((GameMidlet) super.game).nextRandom(range);
        }
        if(tryMove(8, true, false))
            repaintArea(super.game, super.map.map.slideX, super.map.map.slideY);
        return true;
    }

    public final int randomLength()
    {
        // Uniform between tradeBaseCosts[kind] and upgradeCosts[kind], both inclusive.
        return ((GameMidlet) super.game).nextRandom(GameData.upgradeCosts[kind] - GameData.tradeBaseCosts[kind] + 1) + GameData.tradeBaseCosts[kind];
    }
}

/*
 * Entity that drifts around open water. It is constructed at a random ocean position with a random
 * direction and speed, or read back from a stream. Each isActive call may turn or re-roll speed,
 * then moves by trying headings around the current one, and repaints the area covered. It never
 * reports being finished.
 */
import java.io.DataInput;
import java.io.DataOutput;

public final class Wanderer extends Entity
{
    public boolean wandering;

    public Wanderer(Main main, VoyageScreen voyagescreen)
    {
        super(main, voyagescreen, 0, 0, main.nextRandom(3));
        // pick random positions until one lies in open water
        do
        {
            // Loops until a spot passes isInOcean. pixelW and pixelH bound the random pixel
            // coordinates.
            moveTo(game.nextRandom(map.map.pixelW), game.nextRandom(map.map.pixelH), false);
        } while(!map.isInOcean(tileX(), tileY()));
        direction = game.nextRandom(8);
        speed = GameData.maxSpeeds[kind];
        int normalSpeed = GameData.speedLevels[kind];
        // Speed is the mean of maxSpeeds and speedLevels, plus a random extra that can reach
        // maxSpeeds. For example, 10 and 6 give 8 plus 0..2, so 8 to 10.
        speed = speed + normalSpeed >> 1;
        int range = GameData.maxSpeeds[kind] - speed + 1;
        speed += game.nextRandom(range);
    }

    public Wanderer(DataInput datainput, Main main, VoyageScreen voyagescreen)
        throws Exception
    {
        super(datainput, main, voyagescreen);
        // Read after the Entity fields, matching the order in save.
        wandering = datainput.readBoolean();
    }

    public final void save(DataOutput dataoutput)
        throws Exception
    {
        super.save(dataoutput);
        dataoutput.writeBoolean(wandering);
    }

    public final boolean isActive()
    {
        if(game.nextRandom(16) == 0)
            direction = (direction + game.random.nextInt() % 2 + 8) % 8;
        // One chance in 16 per call to re-roll speed, with the same formula as the constructor.
        if(game.nextRandom(16) == 0)
        {
            speed = GameData.maxSpeeds[kind];
            int normalSpeed = GameData.speedLevels[kind];
            speed = speed + normalSpeed >> 1;
            int range = GameData.maxSpeeds[kind] - speed + 1;
            speed += game.nextRandom(range);
        }
        // Tries up to 8 headings either side, keeps the heading it found, and never decays speed.
        if(tryMove(8, true, false))
            repaintArea(game, map.map.slideX, map.map.slideY);
        return true;
    }

    public final int randomWeapons()
    {
        // Uniform between minPirateWeapons[kind] and maxPirateWeapons[kind], both inclusive.
        return game.nextRandom(GameData.maxPirateWeapons[kind] - GameData.minPirateWeapons[kind] + 1) + GameData.minPirateWeapons[kind];
    }
}

public class BattleDroid extends DroidEnemy
{

    public BattleDroid(Level level1, int i, int j, int k)
    {
        super(level1, i, j, k);
        loadSprite("/bdroid.spr", true);
        // These must be set before reset, which copies maxTimer into the fire timer.
        width2 = 10;
        height2 = 10;
        reach = 20;
        yOffset = 27;
        maxTimer = 1500;
        reset();
    }
}

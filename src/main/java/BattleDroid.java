/**
 * A DroidEnemy with its own sprite, speed, shot reach, offset and fire delay, placed at its start
 * by reset.
 */
public class BattleDroid extends DroidEnemy
{

    public BattleDroid(Level level, int x, int y, int z)
    {
        super(level, x, y, z);
        loadSprite("/bdroid.spr", true);
        speed = 10;
        shotDamage = 10;
        reach = 20;
        yOffset = 27;
        maxTimer = 1500;
        reset();
    }
}

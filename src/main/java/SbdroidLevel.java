/**
 * DroidEnemy variant using the sbdroid sprite, with fixed speed, damage, reach, y offset and
 * timer.
 */
public class SbdroidLevel extends DroidEnemy {

    public SbdroidLevel(Level level, int x, int y, int z) {
        super(level, x, y, z);
        loadSprite("/sbdroid.spr", true);
        speed = 5;
        shotDamage = 20;
        reach = 20;
        yOffset = 35;
        maxTimer = 900;
        reset();
    }
}

/**
 * DroidEnemy variant using the droideka sprite, with fixed speed, damage, reach, y offset and
 * timer.
 */
public class DroidekaLevel extends DroidEnemy {

    public DroidekaLevel(Level level, int x, int y, int z) {
        super(level, x, y, z);
        loadSprite("/droideka.spr", true);
        speed = 20;
        shotDamage = 15;
        reach = 20;
        yOffset = 13;
        maxTimer = 500;
        reset();
    }
}

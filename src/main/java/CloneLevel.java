/**
 * DroidEnemy variant with its own five-color palette, the clone sprite and fixed combat values.
 */
public class CloneLevel extends DroidEnemy {

    private static final int[] colorPalette = { 16711935, 16777215, 8355839, 255, 12632319 };
    
    public CloneLevel(Level level, int x, int y, int z) {
        super(level, x, y, z, colorPalette, false);
        loadSprite("/clone.spr", true);
        speed = 10;
        shotDamage = 30;
        reach = 20;
        yOffset = 27;
        // Timer length varies per instance: 400 plus a random remainder modulo 1600.
        maxTimer = 400 + Math.abs(level.random.nextInt()) % 1600;
        reset();
    }
}

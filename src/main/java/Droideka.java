public class Droideka extends DroidEnemy {

    public Droideka(Level level, int x, int z, int y) {
        super(level, x, z, y);
        loadSprite("/droideka.spr", true);
        speed = 20;
        shotDamage = 15;
        reach = 20;
        yOffset = 13;
        maxTimer = 500;
        // reset() runs last, after the size and timer fields are set.
        reset();
    }
}

public class SuperBattleDroid extends DroidEnemy {

    public SuperBattleDroid(Level level, int x, int z, int y) {
        super(level, x, z, y);
        loadSprite("/sbdroid.spr", true);
        speed = 5;
        shotDamage = 20;
        reach = 20;
        yOffset = 35;
        maxTimer = 900;
        reset();
    }
}

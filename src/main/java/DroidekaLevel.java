public class DroidekaLevel extends DroidEnemy {

    public DroidekaLevel(Level level, int x, int y, int z) {
        super(level, x, y, z);
        loadSprite("/droideka.spr", true);
        width2 = 20;
        height2 = 15;
        reach = 20;
        yOffset = 13;
        maxTimer = 500;
        // reset() runs last, after the size and timer fields are set.
        reset();
    }
}

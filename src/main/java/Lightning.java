/**
 * Boss-owned effect sprite that loads its animation when built and only advances frames on update;
 * it starts inactive, and reset rewinds the animation and deactivates it.
 */
public class Lightning extends Sprite {
    private boolean active;
    private final Boss boss;
    
    protected Lightning(Boss boss, Level level, int x, int y, int z) {
        super(level, x, y, z);
        this.boss = boss;
        state = 0;
        loadSprite("/lightning.spr", true);
        applyAnimation();
        active = false;
    }
    
    @Override
    public boolean isActive() {
        return active;
    }
    
    @Override
    public void update(long dt) {
        advanceFrame(dt);
    }
    
    @Override
    public void reset() {
        applyAnimation();
        active = false;
    }
}

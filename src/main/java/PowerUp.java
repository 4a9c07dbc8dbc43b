public class PowerUp extends Sprite {
    /**
     * True while the pickup is still available. Cleared once taken and set again by reset.
     */
    private boolean collected;
    
    public static PowerUp create(Level level, int x, int y, int z, byte type, String[] p) {
        switch (type) {
            case 0:
                return new PowerUp(0, level, x, y, z, p);
            case 1:
                return new PowerUp(1, level, x, y, z, p);
        }
        return null;
    }
    
    private PowerUp(int type, Level level, int x, int y, int z, String[] p) {
        super(level, x, y, z);
        loadSprite("/powerup.spr", false);
        // The type becomes the state: 0 restores health and 1 restores force.
        this.state = type;
        collected = true;
        applyAnimation();
    }
    
    @Override
    public boolean isActive() {
        return collected;
    }
    
    @Override
    public boolean isOnScreen() {
        return collected && super.isOnScreen();
    }
    
    @Override
    public void update(long dt) {
        advanceFrame(dt);
        if (collected && level.player.overlaps(this)) {
            // The pickup stays on the map when restore refuses because the bar is already full.
            if (level.player.restore(state, 50)) {
        collected = false;
            }
        }
    }
    
    @Override
    public void reset() {
        collected = true;
    }
    
}

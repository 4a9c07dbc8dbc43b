/**
 * Pickup whose type doubles as its animation state and as the restore type, 0 for health and 1 for
 * force. While available, each update checks overlap with the player and gives 50 of that stat. It
 * disappears only when restore reports a change, and reset makes it available again.
 */
public class PowerUp extends Sprite {
    private boolean available;
    
    public static PowerUp create(Level level, int x, int y, int z, byte type, String[] params) {
        switch (type) {
            case 0:
                return new PowerUp(0, level, x, y, z, params);
            case 1:
                return new PowerUp(1, level, x, y, z, params);
        }
        return null;
    }
    
    private PowerUp(int type, Level level, int x, int y, int z, String[] params) {
        super(level, x, y, z);
        loadSprite("/powerup.spr", false);
        this.state = type;
        available = true;
        applyAnimation();
    }
    
    @Override
    public boolean isActive() {
        return available;
    }
    
    @Override
    public boolean isOnScreen() {
        return available && super.isOnScreen();
    }
    
    @Override
    public void update(long dt) {
        advanceFrame(dt);
        if (available && level.player.overlaps(this)) {
            if (level.player.restore(state, 50)) {
        available = false;
            }
        }
    }
    
    @Override
    public void reset() {
        available = true;
    }
    
}

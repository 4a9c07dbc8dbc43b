/**
 * Droid projectile that flies along x at 10 units per 150 ms from where launch places it, and is
 * reused: launch arms it, update moves it, and reset or any ending disarms it. Each update checks
 * the player. An unblocked hit deals the shooter's shotDamage. A block that faces the bullet
 * reverses it, costing the player 20 force, or half damage when the player has less than 20 force.
 * A reversed bullet flies back until it passes its launch x, then makes its owner attack. Tile
 * blockage or leaving the screen ends it.
 */
class Bullet2 extends Sprite {
    /**
     * shooter supplies the damage and stays fixed; owner is whichever droid last launched it and
     * is the one told to attack when the bullet returns.
     */
    private final DroidEnemy shooter;
    private DroidEnemy owner;
    private int moveSpeed;
    private boolean active;
    private boolean redirected;
    
    protected Bullet2(DroidEnemy shooter, Level level, int x, int y, int z, int[] palette) {
        super(level, x, y, z);
        this.shooter = shooter;
        loadSprite("/bullet.spr", false, palette);
        resetFrame(0);
        active = false;
    }
    
    public void launch(DroidEnemy shooter, int x, int y, int z, boolean facingLeft) {
        owner = shooter;
        this.startX = x;
        this.x = x;
        this.z = y;
        // The y argument is stored in z and the z argument in y.
        this.y = z;
        active = true;
        redirected = false;
        if (facingLeft) moveSpeed = -10;
        else moveSpeed = 10;
    }
    
    @Override
    public boolean isActive() {
        return active;
    }
    
    @Override
    public void update(long dt) {
        if (redirected) {
            // Return check: moving right, it ends once its right edge reaches startX; moving left,
            // once its x reaches startX.
            if (moveSpeed > 0 && this.x + width >= this.startX ||
                moveSpeed < 0 && this.x <= this.startX) {
                DroidEnemy.triggerAttack(owner, false);
                active = false;
            }
        } else {
            // True when the player has their back to the owner. Passed on as the knockback flag.
            boolean facingRight = level.player.x >= owner.x && !level.player.facingLeft
                    || level.player.x <= owner.x && level.player.facingLeft;
            int hit = classifyHit();
            switch (hit) {
                case 1:
                    level.player.hit(shooter.shotDamage, facingRight);
                    active = false;
                    break;
                case 0:
                    moveSpeed *= -1;
                    redirected = true;
                    // Below 20 force the block fails to turn it: half damage with no knockback or
                    // blink, and the bullet ends.
                    if (level.player.force < 20) {
                        level.player.hit(shooter.shotDamage / 2, facingRight, false);
                        active = false;
                    } else {
                        if (!level.game.infiniteForce) {
                            level.player.force -= 20;
                            if (level.player.force < 0) level.player.force = 0;
                        }
                    }
                    break;
            }
        }
        int moved = 0;
        // Widened to long before multiplying; for example speed -10 and dt 45 give -3, so
        // getMoveLimit is asked for 3 units leftwards (direction 3).
        int distance = (int) ((long) moveSpeed * dt / 150);
        if (moveSpeed < 0) moved -= level.tiles.getMoveLimit(this, 3, -distance);
        else moved += level.tiles.getMoveLimit(this, 2, distance);
        // A limit of zero means the tiles block it, which ends the bullet.
        if (moved == 0) active = false;
        else this.x += moved;
        if (!isOnScreen()) active = false;
    }
    
    @Override
    public void reset() {
        active = false;
    }
    
    private int classifyHit() {
        Fighter player = level.player;
        // Returns 2 for no contact, 1 for a hit the player takes and 0 for a block facing the
        // bullet.
        if (!overlaps(player)) return 2;
        boolean reflector = player.isBlocking() && (moveSpeed < 0 && !player.facingLeft || moveSpeed > 0 && player.facingLeft);
        return reflector ? 0 : 1;
    }
}

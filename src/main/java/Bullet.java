class Bullet extends Sprite {

	private int velX;

	private boolean active;
	private boolean deflected;

	private GunPlatform shooter;
	private final GunPlatform parent;

	/**
	 * Create a bullet sprite.
	 */
	protected Bullet(GunPlatform parent, Level level, int startX, int startZ, int startY) {
		super(level, startX, startZ, startY);

		this.parent = parent;

		loadSprite("/bullet.spr", false);

		resetFrame(0);
		// Inactive until fire(), which resets all per-shot state, so the bullet can be fired
		// again.
		active = false;
	}

	public void fire(GunPlatform source, int startX, int startZ, int startY, boolean direction) {

		// Facing.
		shooter = source;
		// startX is moved to the launch point; a deflected shot stops on returning to it.
		super.startX = startX;
		super.x = startX;
		super.z = startZ;
		super.y = startY;

		// Active.
		active = true;
		deflected = false;

		// Move in a direction.
		if (direction) {
			velX = -15; // left
		} else {
			velX = 15; // right
		}
	}

	public boolean isActive() {
		return active;
	}

	public void update(long elapsedTime) {

		// Stop according to your facing direction.
		if (deflected) {
			if (velX > 0 && x + width >= startX || 
				velX < 0 && x <= startX) {
				active = false;
			}
		} else {

			// Knockback side is the player relative to the shooter, not the bullet.
			boolean direction = (level.player.x >= shooter.x);
			
			// Did we hit the player?
			switch (getPlayerRelation()) {
			case 0: // Deflected!
	
				// Flip direction.
				velX *= -1;
				deflected = true;

				// Block the damage if the player has enough force.
				if (level.player.force >= 20) {

					// Block the shot.
					if (!level.game.infiniteForce) {
						level.player.force -= 40;
						if (level.player.force < 0) {
							level.player.force = 0;
						}
					}
				} else {
					// Hit the player.
					level.player.hit(35, direction, false);
					active = false;
				}
				break;
			case 1: // Hit!
 
				// Hit the player.
				level.player.hit(35, direction);
				active = false;
				break;
			}
		}
	
		int moving = 0;

		// 15 units per 150 ms; 50 ms gives 5.
		int step = (int) (velX * elapsedTime / 150L);
		
		if (velX < 0) {
			moving -= level.tiles.getMoveLimit(this, 3, -step);
		} else {
			moving += level.tiles.getMoveLimit(this, 2, step);
		}

		// Adjust x
		if (moving == 0) {
			active = false; // Remove if this shot collides with the environment.
		} else {
			x += moving;
		}

		// Off-screen?
		if (!isOnScreen()) {
			active = false;
		}
	}

	public void reset() {
		active = false;
	}

	private int getPlayerRelation() {
		Fighter player = level.player;

		// Is the player in range?
		if (overlaps(player)) {

			// Did we deflect it?
			if (player.isBlocking() && ((velX < 0 && !player.facingLeft) || (velX > 0 && player.facingLeft))) {
				return 0; // deflected!
			} else {
				return 1; // hit!
			}
		}
		return 2; // not in range
	}
}

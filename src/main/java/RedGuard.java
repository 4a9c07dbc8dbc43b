/**
 * Melee enemy run by a state number: 0 standing, 1 walking toward the player, 2 attacking, 3 hit
 * and 4 dead. Each update advances the animation and then picks the next state. It reacts only
 * when the player shares its z and is within one screen width. An attack lands only on the last
 * attack frame, and only if the player is inside a reach box in front of the guard. Every update
 * also lets it fall along z through tile move limits, and type 1 markers kill it at once.
 */
public class RedGuard extends Enemy {

	/**
	 * The range is compared as a square against distanceSquared, so no square root is needed.
	 */
	private static final int range = MusicPlayer.screenWidth;
	private static final int rangeSquared = range * range;

	/**
	 * Red guard enemy.
	 */
	public RedGuard(Level level, int startX, int startZ, int startY) {
	
		super(level, startX, startZ, startY);
		
		loadSprite("/rguard.spr", true);
		
		reset();
	}

	public boolean isAlive() {
		
		return (state != 3 && state != 4);
	}

	public boolean isActive() {
		
		// Close enough to the player.
		return (state != 4 && distanceSquared(level.player) < 19600);
	}

	public boolean isOnScreen() {

		// Not dead.
		return (state != 4 && super.isOnScreen());
	}

	public void update(long elapsedTime) {
	
		advanceFrame(elapsedTime);
	
		switch (state) {
		case 0: // Standing
			if (level.player.z == z) {
				if (overlapsPlayer()) {
					setState(2);
				} else if (distanceSquared(level.player) < rangeSquared) {
					setState(1);
				}
			}
			break;
		case 1: // Walking
			if (level.player.z == z) {
				if (overlapsPlayer()) {
					setState(2);
				} else if (distanceSquared(level.player) < rangeSquared) {
					chase(elapsedTime);
				} else {
					setState(0);
				}
			} else {
				setState(0);
			}
			break;
		case 2: // Attacking
			// The check runs on the update when the last frame starts, and setState(0) follows at
			// once, so each swing deals damage no more than once.
			if (frameIndex == frameCounts[state] - 1) {
				if (overlapsPlayer()) {
					boolean direction = (level.player.x >= x);
					// No hit when the player faces the guard while isBlocking() holds.
					if (!((direction && level.player.facingLeft) || (!direction && !level.player.facingLeft)) || !level.player.isBlocking()) {
						level.player.hit(20, direction);
					}
				}
				setState(0);
			}
			break;
		case 3: // Hit
			if (frameIndex == frameCounts[state] - 1) {
				setState(4);
			}
			break;
		}
		
		// Are we overlapping?
		if (isAlive() && overlaps(level.player)) {
			boolean direction = (level.player.x >= x);
			// Touching a living guard calls hit with zero damage on every update that it overlaps.
			level.player.hit(0, direction);
		}

		// Falls 30 units per 150 ms: an elapsedTime of 50 gives 1500 / 150 = 10.
		z += level.tiles.getMoveLimit(this, 1, (int) (30L * elapsedTime) / 150);

		// Markers of type 1 kill the guard.
		for (int k = 0; k < level.markerCount; k++) {
			Hitbox hitbox = level.markers[k];
			if (hitbox.intersects(this)) {
				if (hitbox.type == 1) {
					setState(4);
				}
			}
		}
	}

	public void reset() {

		// Position.
		x = startX;
		z = startZ;
		y = startY;
		
		// Facing right.
		facingLeft = false;

		// Standing.
		setState(0);
	}

	/**
	 * The amount is ignored, so any damage starts the hit animation, and state 4 follows after its
	 * last frame.
	 */
	public void takeDamage(int amount) {
		setState(3);
	}

	private void setState(int state) {

		// Save the current frame sequence.
		this.state = state;

		// Reset the frame count.
		applyAnimation();

		switch (state) {
		case 2: // Attacking
			// Always face the player.
			turnAround();
			break;
		}
	}
	
	private void chase(long elapsedTime) {

		// Always face the player.
		turnAround();

		int lastX = x;
		int lastY = y;
		
		// Chase left/right.
		if (distanceSquared(level.player) >= 20*20) {
			if (x - level.player.x > 0) {
				x -= level.tiles.getMoveLimit(this, 3, (int) (12L * elapsedTime) / 150);
			} else {
				x += level.tiles.getMoveLimit(this, 2, (int) (12L * elapsedTime) / 150);
			}
			// A nonzero limit for one unit in direction 1 means there is nothing below, so only x
			// is undone and the y chase still runs.
			if (level.tiles.getMoveLimit(this, 1, 1) != 0) {
				// Prevent walking off a ledge.
				x = lastX;
			}
		}
		
		// Chase foreground/background.
		int offsetY = y - level.player.y;

		if (offsetY > 0) {
			y -= level.tiles.getMoveLimit(this, 4, (int) (12L * elapsedTime) / 150);
		} else if (offsetY < 0) {
			y += level.tiles.getMoveLimit(this, 5, (int) (12L * elapsedTime) / 150);
		}
		
		// Prevent overlapping.
		for (int k = 0; k < level.objectCount; k++) {
			if (level.objects[k] instanceof Enemy) {
				Enemy enemy = (Enemy) level.objects[k];
				if (enemy == this) {
					continue;
				}
				if (enemy.isAlive() && enemy.overlaps(this)) {
					// Backup.
					x = lastX;
					y = lastY;
				}
			}
		}
	}
	
	private void turnAround() {
		if (!isFacingPlayer()) {
			facingLeft = !facingLeft;
		}
	}
	
	private boolean isFacingPlayer() {
		int offset = (x - level.player.x);
		
		// An offset of 0 counts as facing the player in either direction.
		if (offset >= 0 && facingLeft || offset <= 0 && !facingLeft) {
			return true;
		}
		return false;
	}
	
	private boolean overlapsPlayer() {

		// Compose our bounding box.
		int left = (facingLeft ? x - 20 : x + width);
		int right = (facingLeft ? x : x + width + 20);
		int front = z - height;
		int back = z;
		int top = y - 10;
		int bottom = y + 10;

		// Compose the player's bounding box.
		int l = level.player.x;
		int r = level.player.x + level.player.width;
		int f = level.player.z - level.player.height;
		int b = level.player.z;
		int t = level.player.y;
		int bt = level.player.y + level.player.width/2;

		// Test for an intersection.
		if (left <= r && right >= l && front <= b && back >= f && top <= bt && bottom >= t) {
			return true;
		}
		return false;
	}
}

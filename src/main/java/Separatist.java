/**
 * Wandering enemy with states 0 patrol, 1 hit and 2 dead. While patrolling, it draws a new random
 * velocity each time the animation reaches its last frame. It then moves by velX and velY through
 * tile move limits and also falls along z. takeDamage starts the hit animation, and the separatist
 * is dead after its last frame, while type 1 markers kill it at once.
 */
public class Separatist extends Enemy {

	private int health;
	private int velX;
	private int velY;

	/**
	 * Separatist enemy.
	 */
	public Separatist(Level level, int startX, int startZ, int startY) {
	
		super(level, startX, startZ, startY);
		
		loadSprite("/seperatist.spr", true);
		
		facingLeft = false;
		
		reset();
	}

	public boolean isAlive() {
		return (state != 2);
	}

	public void takeDamage(int amount) {
		
		setState(1);
	}

	public boolean isActive() {
		
		return (isAlive());
	}

	public void update(long elapsedTime) {
	
		advanceFrame(elapsedTime);
	
		switch (state) {
		case 0:
			if (frameIndex == frameCounts[state] - 1) {
				pickNewDirection();
			}
			patrol(elapsedTime);
			break;
		case 1:
			if (frameIndex == frameCounts[state] - 1) {
				setState(2);
			}
			break;
		}
		
		// Markers of type 1 kill the separatist.
		for (int k = 0; k < level.markerCount; k++) {
			Hitbox hitbox = level.markers[k];
			if (hitbox.intersects(this)) {
				if (hitbox.type == 1) {
					setState(2);
				}
			}
		}
	}

	public void reset() {

		// Walking.
		health = 20;
		x = startX;
		z = startZ;
		y = startY;
		
		setState(0);
	}

	private void setState(int state) {

		// Save the current frame sequence.
		this.state = state;

		// Reset the frame count.
		applyAnimation();
	}
	
	private void pickNewDirection() {

		// nextInt() % 7 lies in -6..6. Negative results become -9..-4 (facing left) and the rest
		// become 3..9, so velX is never zero.
		velX = level.random.nextInt()%7;
		if (velX < 0) {
			facingLeft = true;
			velX -= 3;
		} else {
			facingLeft = false;
			velX += 3;
		}
		// velY ranges over -3..9, so depth motion is biased toward positive y and is sometimes
		// zero.
		velY = 3 + level.random.nextInt()%7;
	}
	
	private void patrol(long elapsedTime) {

		int lastX = x;
		
		// Move left/right.
		if (velX < 0) {
			// Negating velX gives a positive step: velX -6 over 75 ms gives 450 / 150 = 3 units
			// left.
			x -= level.tiles.getMoveLimit(this, 3, (int) -(velX * elapsedTime) / 150);
		} else if (velX > 0) {
			x += level.tiles.getMoveLimit(this, 2, (int) (velX * elapsedTime) / 150);
		}
		
		// Move foreground/background.
		if (velY < 0) {
			y -= level.tiles.getMoveLimit(this, 4, (int) -(velY * elapsedTime) / 150);
		} else if (velY > 0) {
			y += level.tiles.getMoveLimit(this, 5, (int) (velY * elapsedTime) / 150);
		}

		z += level.tiles.getMoveLimit(this, 1, (int) (30L * elapsedTime) / 150);
	}
}

/*
 * Stationary turret that takes no damage and owns one Bullet, which it updates and draws itself.
 * Each update steps the animation and then runs a four-phase cycle: idle, opening, armed, firing.
 * If the player is more than 120 units away (squared distance above 14400), it returns to idle.
 * Within range it turns toward the player, opens, arms on the last frame of the opening animation,
 * and fires while the player is in line. setPhase restarts each phase's frames and launches the
 * bullet on entering the fire phase.
 */
import javax.microedition.lcdui.Graphics;

public class GunPlatform extends Enemy {
	
	private static final int IDLE_STATE = 0;
	private static final int OPEN_STATE = 1;
	private static final int ARMED_STATE = 2;
	private static final int FIRE_STATE = 3;
	
	private Bullet gun;
	
	public GunPlatform (Level level, int x, int y, int z) {
		super(level, x, y, z);
		
		loadSprite("/gunplat.spr", true);
		facingLeft = false;

		gun = new Bullet(this, level, 0, 0, 0);
		
		setPhase(IDLE_STATE);
	}
	
	public boolean isAlive () {
		return false;
	}
	
	/**
	 * A shot still in flight keeps the turret counted as on screen.
	 */
	public boolean isOnScreen () {
		return super.isOnScreen() || gun.isOnScreen();
	}
	
	public void takeDamage (int hp) {
		// invincible
	}
	
	public boolean isActive () {
		return true;
	}
	
	public void draw (Graphics g, int cameraX, int cameraY) {
		// The bullet is drawn first, so the turret's sprite covers it where they overlap.
		if (gun.isActive())
			gun.draw(g, cameraX, cameraY);
		
		super.draw(g, cameraX, cameraY);
	}
	
	public void update (long timePassed) {
		if (gun.isActive())
			gun.update(timePassed);
		
		advanceFrame(timePassed);

		if (distanceSquared(level.player) > 120 * 120) {
			if (state != IDLE_STATE)
				setPhase(IDLE_STATE);
		}
		else
			switch (state) {
				case IDLE_STATE:
					// If facing away, it flips once before opening, so it always opens toward the
					// player.
					if (!isAimedAhead())
						facingLeft = !facingLeft;
					
					setPhase(OPEN_STATE);
					break;
				case OPEN_STATE:
					if (!isAimedAhead())
						setPhase(IDLE_STATE);
					else if (frameIndex == frameCounts[state] - 1)
						setPhase(ARMED_STATE);
					break;
				case ARMED_STATE:
					if (!isAimedAhead())
						setPhase(IDLE_STATE);
					else if (isPlayerInLine())
						setPhase(FIRE_STATE);
					break;
				case FIRE_STATE:
					// The shot in flight moves at the top of update.
					if (!gun.isActive())
						setPhase(ARMED_STATE);
					break;
			}
	}
	
	public void reset () {
		facingLeft = false;
		gun.reset();
		setPhase(IDLE_STATE);
	}
	
	private void setPhase (int phase) {
		switch (phase) {
			case IDLE_STATE:
			case OPEN_STATE:
			case ARMED_STATE:
				resetFrame(phase);
				break;
			case FIRE_STATE:
				resetFrame(phase);
				launchGun();
				break;
		}
		
		state = phase;
	}
	
	private void launchGun () {
		// The shot starts 40 units ahead in the facing direction and 20 lower in z. For example, x
		// = 100 facing left gives startX 60.
		int startX = x + (facingLeft ? -40 : 40);
		int startZ = z - 20;
		
		gun.fire(this, startX, startZ, y, facingLeft);
	}
	
	private boolean isAimedAhead () {
		if ((facingLeft && x > level.player.x) ||
				(!facingLeft && x < level.player.x))
			return true;
		else
			return false;
	}
	
	private boolean isPlayerInLine () {
		// In line means the same z and a y offset under half the bullet width; with width 16,
		// offsets up to 7 count.
		if (level.player.z == z
				&& Math.abs(level.player.y - y) < gun.width / 2)
			return true;
		else
			return false;
	}
}

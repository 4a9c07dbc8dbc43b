/**
 * Base for level enemies: create maps type codes 0 to 6 to subclasses and returns null for any
 * other code. move shifts x by a tile-limited amount, using direction 2 for positive dx and 3
 * otherwise, and subclasses supply isAlive and takeDamage.
 */
public abstract class Enemy extends Sprite {
	public static Enemy create(Level stage, int x, int y, int z, byte type, String param[]) {
		switch (type) {
		case 0:
			return new BattleDroid(stage, x, y, z);
		case 1:
			return new DroidekaLevel(stage, x, y, z);
		case 2:
			return new SbdroidLevel(stage, x, y, z);
		case 3:
			return new RedGuard(stage, x, y, z);
		case 4:
			return new CloneLevel(stage, x, y, z);
		case 5:
			return new GunPlatform(stage, x, y, z);
		case 6:
			return new Separatist(stage, x, y, z);
        }

		return null;
	}

	protected Enemy(Level level, int x, int y, int z) {
		super(level, x, y, z);
		initialized = false;
	}

	public void move(int dx)
	{
		if( dx > 0 )
			this.x += level.tiles.getMoveLimit( this, 2, dx );
		else
			this.x -= level.tiles.getMoveLimit( this, 3, -dx );
	}

	public abstract boolean isAlive();

	public abstract void takeDamage(int i);
}

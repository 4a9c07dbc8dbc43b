public abstract class Enemy extends Sprite {
	/**
	 * Types 0 to 6 select a subclass; any other type returns null. param is not used here.
	 */
	public static Enemy create(Level level, int x, int z, int y, byte type, String param[]) {
		switch (type) {
		case 0:
			return new BattleDroid(level, x, z, y);
		case 1:
			return new Droideka(level, x, z, y);
		case 2:
			return new SuperBattleDroid(level, x, z, y);
		case 3:
			return new RedGuard(level, x, z, y);
		case 4:
			return new CloneTrooper(level, x, z, y);
		case 5:
			return new GunPlatform(level, x, z, y);
		case 6:
			return new Separatist(level, x, z, y);
        }

		return null;
	}

	protected Enemy(Level level, int x, int z, int y) {
		super(level, x, z, y);
		initialized = false;
	}

	public void move(int dx)
	{
		// Positive dx asks for direction 2 and negative for direction 3. The distance passed is
		// never negative. Zero takes the direction 3 path with distance 0.
		if( dx > 0 )
			this.x += level.tiles.getMoveLimit( this, 2, dx );
		else
			this.x -= level.tiles.getMoveLimit( this, 3, -dx );
	}

	public abstract boolean isAlive();

	public abstract void takeDamage(int i);
}

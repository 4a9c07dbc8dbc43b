/**
 * Builds level objects from a type byte: 0 makes an Elevator, 1 a Platform, and any other value
 * returns null; params are passed to the constructor.
 */
public abstract class SpriteFactory extends Sprite {

	public static SpriteFactory create(Level level, int startX, int startZ, int startY, byte type, String[] params) {

		switch (type) {
		case 0:
			return new Elevator(level, startX, startZ, startY, params);
		case 1:
			return new Platform(level, startX, startZ, startY, params);
		}
		return null;
	}

	protected SpriteFactory(Level level, int startX, int startZ, int startY) {

		super(level, startX, startZ, startY);
	}
}

/**
 * Each field is a byte, so values range -128..127.
 */
class Bounds {
	public byte minX;
	public byte minY;
	public byte maxX;
	public byte maxY;
	public byte extent;
	public byte padding;

	private final MenuScene parent;

	private Bounds(MenuScene parent) {
		this.parent = parent;
	}

	Bounds(MenuScene parent, Target target) {
		this(parent);
	}
}

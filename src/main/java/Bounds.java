/**
 * Holds six public byte fields and the MenuScene given at construction; the Target argument is not
 * stored.
 */
class Bounds {
	public byte kind;
	public byte textIndex;
	public byte nextState;
	public byte shownWhen;
	public byte hiddenWhen;
	public byte actionId;

	private final MenuScene parent;

	private Bounds(MenuScene parent) {
		this.parent = parent;
	}

	Bounds(MenuScene parent, Target target) {
		this(parent);
	}
}

/**
 * One state of a MenuScene, as read from the scene resource.
 */
class SceneState {
	public byte type;
	public byte imageIndex;
	public byte soundIndex;
	public byte textIndex;
	public byte backState;
	public byte selectState;
	public byte rightLabel;
	public byte leftLabel;
	public byte timeout;
	public byte flags;
	public byte itemCount;
	public Bounds[] items;
	public boolean laidOut;
	public int pageCount;
}

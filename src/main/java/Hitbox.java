/**
 * A typed rectangle on x and z; intersects counts touching edges and measures the sprite from z to
 * z + height.
 */
public class Hitbox {

    public byte type;
    public short x;
    public short y;
    public short width;
    public short height;
    public short extra;
    public boolean active;

	public boolean intersects(Sprite sprite)
	{
        return sprite.x + sprite.width >= x && sprite.x <= x + width &&
        sprite.z + sprite.height >= y && sprite.z <= y + height;
	}

}

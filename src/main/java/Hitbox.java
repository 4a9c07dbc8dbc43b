public class Hitbox {

    public byte type;
    public short x;
    public short y;
    public short width;
    public short height;
    public short extra;
    public boolean active;

	public boolean intersects(Sprite m)
	{
        // Tests the sprite's x and z against this box, not its y. Touching edges count as
        // intersecting.
        return m.x + m.width >= x && m.x <= x + width &&
        m.z + m.height >= y && m.z <= y + height;
	}

}

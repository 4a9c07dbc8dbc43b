import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

class SaveState implements ByteStore{

	/**
	 * Only these three flags change; score, level and the other fields keep their values.
	 */
	public void reset()
	{
		// reset record save-state
		started = true;
		looping = true;
		dirty = false;
	}

	/**
	 * Layout is 7 booleans then 4 ints, 23 bytes in all (7 x 1 + 4 x 4). setBytes reads in exactly
	 * this order, so both must change together.
	 */
	public byte[] getBytes()
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);

		try{
			// Write out the save-states
			out.writeBoolean( started );
			out.writeBoolean( looping );
			out.writeBoolean( paused );
			out.writeBoolean( muted );
			out.writeBoolean( finished );
			out.writeBoolean( visible );
			out.writeBoolean( dirty );

			out.writeInt( score );
			out.writeInt( level );
			out.writeInt( lives );
			out.writeInt( coins );

		} catch( Exception e ){ return null; }

		return bos.toByteArray();

	}

	/**
	 * Input shorter than 23 bytes makes a read throw before all fields are set.
	 */
	public void setBytes(byte[] bytes) throws Exception
	{
		// Read in the save-states.
		ByteArrayInputStream bis = new ByteArrayInputStream( bytes );
		DataInputStream in = new DataInputStream( bis );

		started = in.readBoolean();
		looping = in.readBoolean();
		paused = in.readBoolean();
		muted = in.readBoolean();
		finished = in.readBoolean();
		visible = in.readBoolean();
		dirty = in.readBoolean();

		score = in.readInt();
		level = in.readInt();
		lives = in.readInt();
		coins = in.readInt();

		in.close();
		bis.close();
	}

	private SaveState(StarWars parent) {
		this.parent = parent;
	}

	SaveState(StarWars parent, Placeholder tag) {
		this(parent);
	}

	public boolean started;
	public boolean looping;
	public boolean paused;
	public boolean muted;
	public boolean finished;
	public boolean visible;
	public boolean dirty;

	public int score;
	public int level;
	public int lives;
	public int coins;

	private final StarWars parent;
}

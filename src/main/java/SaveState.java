/*
 * Holds sound settings, unlocks and a checkpoint, and converts them to and from bytes. getBytes
 * and setBytes share one fixed layout of seven booleans followed by four ints, 23 bytes in all, so
 * both must list the fields in the same order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

class SaveState implements ByteStore{

	/**
	 * Only these three flags change; savedLevel, checkpointX and the other fields keep their values.
	 */
	public void reset()
	{
		// reset record save-state
		soundOn = true;
		looping = true;
		hasSave = false;
	}

	public byte[] getBytes()
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);

		// Any failure while writing returns null rather than partial bytes.
		try{
			// Write out the save-states
			out.writeBoolean( soundOn );
			out.writeBoolean( looping );
			out.writeBoolean( godModeUnlocked );
			out.writeBoolean( infiniteForceUnlocked );
			out.writeBoolean( levelSelectUnlocked );
			out.writeBoolean( flawlessShown );
			out.writeBoolean( hasSave );

			// Each int is written as four bytes, high byte first, as DataOutputStream does.
			out.writeInt( savedLevel );
			out.writeInt( checkpointX );
			out.writeInt( checkpointY );
			out.writeInt( checkpointZ );

		} catch( Exception e ){ return null; }

		return bos.toByteArray();

	}

	public void setBytes(byte[] bytes) throws Exception
	{
		// Read in the save-states.
		ByteArrayInputStream bis = new ByteArrayInputStream( bytes );
		DataInputStream in = new DataInputStream( bis );

		// Input shorter than 23 bytes makes a read throw, and any fields read before that point
		// have already changed.
		soundOn = in.readBoolean();
		looping = in.readBoolean();
		godModeUnlocked = in.readBoolean();
		infiniteForceUnlocked = in.readBoolean();
		levelSelectUnlocked = in.readBoolean();
		flawlessShown = in.readBoolean();
		hasSave = in.readBoolean();

		savedLevel = in.readInt();
		checkpointX = in.readInt();
		checkpointY = in.readInt();
		checkpointZ = in.readInt();

		in.close();
		bis.close();
	}

	private SaveState(StarWars parent) {
		this.parent = parent;
	}

	/**
	 * The tag argument is ignored; construction goes through the private constructor.
	 */
	SaveState(StarWars parent, Placeholder tag) {
		this(parent);
	}

	public boolean soundOn;
	public boolean looping;
	public boolean godModeUnlocked;
	public boolean infiniteForceUnlocked;
	public boolean levelSelectUnlocked;
	public boolean flawlessShown;
	public boolean hasSave;

	public int savedLevel;
	public int checkpointX;
	public int checkpointY;
	public int checkpointZ;

	private final StarWars parent;
}

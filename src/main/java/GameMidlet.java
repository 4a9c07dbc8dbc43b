/*
 * Base MIDlet that runs a game through abstract lifecycle hooks and stores a byte snapshot in a
 * record store. startApp prepares ScreenHelper and calls begin. On the first run, begin builds the
 * GameView, registers it with Settings, then calls initGame and startGame; on later runs it only
 * calls resumeGame. pauseApp, destroyApp and quit forward to the pause and cleanup hooks, and
 * saveState and loadState keep the snapshot as record 1 of "prefsdb".
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public abstract class GameMidlet
	extends MIDlet
{

	private boolean initialized;
	private GameView screen;
	
	public static GameMidlet instance;

	protected abstract void initGame ();
	protected abstract void startGame ();
	protected abstract void pauseGame ();
	protected abstract void resumeGame ();
	protected abstract void cleanupGame ();

	protected abstract void onKeyPressed (int keyCode);
	protected abstract void onKeyReleased (int keyCode);
	
	protected abstract void updateGame (long timePassed);
	protected abstract void renderGame (Graphics g);

	protected GameMidlet ()
	{
		initialized = false;
	}

	protected void begin ()
		throws MIDletStateChangeException
	{
		// Set before any hook runs, so code called from the hooks can reach the MIDlet; MenuScene
		// reads the app version through it.
		instance = this;
		
		if (initialized == true) {
			resumeGame();
		}
		else {
			screen = new GameView(this, this);
			Settings.setGameCanvas(screen);

			initGame();
			// Set only after initGame returns, so if initGame throws, the next begin takes the
			// first-run path again.
			initialized = true;	

			startGame();
		}

		// Both paths reach this point, so each begin shows the view and calls its start.
		Display.getDisplay(this).setCurrent(screen);
		screen.start();
	}

	protected void pauseApp ()
	{
		pauseGame();
	}

	protected void destroyApp (boolean unconditional)
		throws MIDletStateChangeException
	{
		cleanupGame();
	}

	protected void quit ()
	{
		pauseGame();
		cleanupGame();
		notifyDestroyed();
	}

	protected void saveState (ByteStore store)
	{
		byte[] data = store.getBytes();
		
		try {
			RecordStore rs = RecordStore.openRecordStore(
				"prefsdb", true);
			
			try {
				// setRecord throws InvalidRecordIDException while record 1 does not exist;
				// addRecord then creates it, and the first record in a fresh store gets id 1.
				rs.setRecord(1, data, 0, data.length);
			}
			catch (InvalidRecordIDException iex) {
				rs.addRecord(data, 0, data.length);
			}
			finally {
				rs.closeRecordStore();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected boolean loadState (ByteStore store)
	{
		try {
			RecordStore rs = RecordStore.openRecordStore("prefsdb", true);
			try {
				// Any failure, including a store that was just created and has no record 1,
				// returns false and leaves store untouched.
				store.setBytes(rs.getRecord(1));
			}
			finally {
				rs.closeRecordStore();
			}
			
			return true;
		}
		catch (Exception ex) {
			return false;
		}
	}

	protected void startApp ()
		throws MIDletStateChangeException
	{
		ScreenHelper.init(this);
		begin();
	}
}

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

class GameCanvas
	extends Canvas
	implements CommandListener
{

	/**
	 * Level number handed over to the FlashTask started below; it is written only while sound is
	 * enabled.
	 */
	static int currentLevel;

	private GameCanvas ()
	{
		super();
	}

	GameCanvas (Placeholder tag)
	{
		this();
	}

	/**
	 * Both soft commands restart play: the left one with Settings.retryCount as the level, the
	 * right one with Settings.startLevel.
	 */
	public synchronized void commandAction (Command c, Displayable d)
	{
		try {
			if (c == Settings.getLeftCommand()) {
				startLevel(Settings.retryCount);
			}
			else if (c == Settings.getRightCommand()) {
				startLevel(Settings.startLevel);
			}

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void startLevel (int levelNum)
	{
		if (Settings.introEnabled) {
			try {
				// sound is switched off on the GX25 and GX15 platforms
				String platform = System.getProperty("microedition.platform");

				// Runs only on the first call, because introEnabled is cleared below; a missing
				// platform property leaves sound as it is.
				if ((platform != null) &&
					(platform.equals("GX25") || platform.equals("GX15")))
					Settings.soundEnabled = false;
			}
			catch (Throwable t) {
			}

			Settings.introEnabled = false;
		}

		// With sound disabled no FlashTask is started and currentLevel keeps its previous value.
		if (Settings.soundEnabled) {
			currentLevel = levelNum;

			FlashTask task = new FlashTask(this);
			new Thread(task).start();
		}
	}

	protected void paint (Graphics g)
	{

	}
}

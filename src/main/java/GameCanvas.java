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
	 * Soft key (1 select, 2 back) handed over to the FlashTask started below; it is written only
	 * while soft keys are enabled.
	 */
	static int pressedKey;

	private GameCanvas ()
	{
		super();
	}

	GameCanvas (Placeholder tag)
	{
		this();
	}

	/**
	 * Both soft commands press a soft key: the left one Settings.backSoftKey, the right one
	 * Settings.selectSoftKey.
	 */
	public synchronized void commandAction (Command c, Displayable d)
	{
		try {
			if (c == Settings.getLeftCommand()) {
				pressSoftKey(Settings.backSoftKey);
			}
			else if (c == Settings.getRightCommand()) {
				pressSoftKey(Settings.selectSoftKey);
			}

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void pressSoftKey (int softKey)
	{
		if (Settings.platformUnchecked) {
			try {
				// soft keys are switched off on the GX25 and GX15 platforms
				String platform = System.getProperty("microedition.platform");

				// Runs only on the first call, because platformUnchecked is cleared below; a missing
				// platform property leaves them as they are.
				if ((platform != null) &&
					(platform.equals("GX25") || platform.equals("GX15")))
					Settings.softKeysEnabled = false;
			}
			catch (Throwable t) {
			}

			Settings.platformUnchecked = false;
		}

		// With soft keys disabled no FlashTask is started and pressedKey keeps its previous value.
		if (Settings.softKeysEnabled) {
			pressedKey = softKey;

			FlashTask task = new FlashTask(this);
			new Thread(task).start();
		}
	}

	protected void paint (Graphics g)
	{

	}
}

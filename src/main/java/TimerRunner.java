/*
 * Runs a Thread's run method on the timer's thread instead of starting that Thread.
 */
import java.util.TimerTask;

class TimerRunner extends TimerTask {

	private Thread target;

	TimerRunner(Thread target)
	{
		this.target = target;
	}

	@Override
	public void run()
	{
		target.run();
	}

}

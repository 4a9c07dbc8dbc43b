class FlashTask implements Runnable{

	private final GameCanvas owner;

	FlashTask(GameCanvas gameCanvas)
	{
		this.owner = gameCanvas;
	}

	@Override
	public void run() {
		BaseCanvas player = Settings.getCurrentPlayer();

		// Level 1 holds -6 for 200 ms and level 2 holds -7, each setting its flag first. Other
		// levels do nothing.
		if(GameCanvas.currentLevel == 1)
		{
			Settings.vibrationOn = true;
			player.sendKeyPressed(-6);

			try
			{
				Thread.sleep(200L);
			} catch (InterruptedException ex)
			{
				ex.printStackTrace();
			}

			player.sendKeyReleased(-6);
		}
		else
			if(GameCanvas.currentLevel == 2)
			{
				Settings.errorShown = true;
				player.sendKeyPressed(-7);

				try
				{
					Thread.sleep(200L);
				} catch (InterruptedException ex)
				{
					ex.printStackTrace();
				}

				player.sendKeyReleased(-7);
			}
	}
}

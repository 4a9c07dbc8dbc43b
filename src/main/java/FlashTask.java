class FlashTask implements Runnable{

	private final GameCanvas owner;

	FlashTask(GameCanvas owner)
	{
		this.owner = owner;
	}

	@Override
	public void run() {
		BaseCanvas canvas = Settings.getGameCanvas();

		// Soft key 1 holds -6 for 200 ms and soft key 2 holds -7, each setting its flag first.
		// Other values do nothing.
		if(GameCanvas.pressedKey == 1)
		{
			Settings.selectPressed = true;
			canvas.sendKeyPressed(-6);

			try
			{
				Thread.sleep(200L);
			} catch (InterruptedException ex)
			{
				ex.printStackTrace();
			}

			canvas.sendKeyReleased(-6);
		}
		else
			if(GameCanvas.pressedKey == 2)
			{
				Settings.backPressed = true;
				canvas.sendKeyPressed(-7);

				try
				{
					Thread.sleep(200L);
				} catch (InterruptedException ex)
				{
					ex.printStackTrace();
				}

				canvas.sendKeyReleased(-7);
			}
	}
}

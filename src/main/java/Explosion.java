/**
 * Plays the explosion animation once: update clears playing on the last frame, which makes
 * isActive false, and reset only sets playing again without rewinding the frame.
 */
class Explosion extends Sprite {
	protected Explosion(DroidEnemy stage, Level level, int x, int y, int z) {
		super(level, x, y, z);
		playing = true;
		this.stage = stage;
		state = 0;
		loadSprite("/explosion.spr", false);
		applyAnimation();
	}

	public boolean isActive() {
		return playing;
	}

	public void update(long elapsedTime) {
		advanceFrame(elapsedTime);
		if (frameIndex == frameCounts[state] - 1)
			playing = false;
	}

	public void reset() {
		playing = true;
	}

	private final DroidEnemy stage;
	private boolean playing;
}

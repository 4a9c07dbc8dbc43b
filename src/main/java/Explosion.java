class Explosion extends Sprite {
	protected Explosion(DroidEnemy owner, Level level, int x, int z, int y) {
		super(level, x, z, y);
		playing = true;
		this.owner = owner;
		state = 0;
		loadSprite("/explosion.spr", false);
		applyAnimation();
	}

	public boolean isActive() {
		return playing;
	}

	public void update(long elapsedTime) {
		advanceFrame(elapsedTime);
		// Playback ends once the current animation shows its last frame, after which isActive()
		// reports false.
		if (frameIndex == frameCounts[state] - 1)
			playing = false;
	}

	public void reset() {
		playing = true;
	}

	private final DroidEnemy owner;
	private boolean playing;
}

/**
 * Callbacks from the menu scene: chosen actions, toggles and their state, wait states, typed
 * codes, music and closing.
 */
public interface InputListener {

	public void onAction(int id);
	public void onToggle(int id);
	public boolean isOn(int id);
	public void onWaitState(int index);
	public void onText(int id, char text[], int length);
	public void onMusic(byte[] music);
	public void onClose();
}

/**
 * Callbacks for key state, typed text, raw data and closing.
 */
public interface InputListener {

	public void onKeyDown(int vk);
	public void onKeyUp(int vk);
	public boolean isKeyHeld(int vk);
	public void onKeyPress(int c);
	public void onText(int length, char c[], int s);
	public void onData(byte[] data);
	public void onClose();
}

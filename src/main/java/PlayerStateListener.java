/**
 * Callback that receives a SoundPlayer and its new state code.
 */
public interface PlayerStateListener {

	public void onStateChanged( SoundPlayer p, int state );

}

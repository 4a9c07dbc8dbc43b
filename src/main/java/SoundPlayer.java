import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class SoundPlayer implements PlayerListener

{



	public void playerUpdate(Player player, String status, Object extra )

	{

		// STARTED, STOPPED, END_OF_MEDIA and CLOSED set the state. Other events keep it, but the
		// listener is still told.
		if( status == PlayerListener.STARTED )

			state = STATE_PLAYING;

		else if( status == PlayerListener.STOPPED ||

			  status == PlayerListener.END_OF_MEDIA )

			state = STATE_STOPPING;

		else if( status == PlayerListener.CLOSED )

			state = STATE_UNLOADED;



		if( listener != null ) listener.onStateChanged( this, state );

	}



	private void createPlayer()

	{

		// Errors are only printed, so player stays null if creation fails.
		try {

			// Select the mime type

			String mime = Settings.detectAudioMime(data);


			ByteArrayInputStream bais = new ByteArrayInputStream( data );

			player = Manager.createPlayer( bais, mime );

			player.addPlayerListener( this );

			player.realize();

			player.setLoopCount( 1 );

			bais.close();



		} catch( Exception e ){ System.out.println( e.toString() ); }

	}



	/** Loads a sound from the given bytes. */

	public void load( byte[] data, int id )

		throws IllegalArgumentException

	{

		this.data = data;

		createPlayer();

		state = STATE_STOPPING;

	}



	/** Rewinds and plays the sound the given number of times (0 loops forever). */

	public synchronized void playFrom(int loops)

		throws IllegalArgumentException

	{

		//Rewind just in case

		try{

			if ( player != null && player.getMediaTime() != 0 )

				player.setMediaTime( 0 );

		} catch( MediaException me ){ System.out.println( me.toString() ); }

		  catch( Exception e ){ System.out.println( e.toString() ); }



		// MMAPI treats a loop count of -1 as looping indefinitely.
		this.loopCount = loops == 0 ? -1 : loops;

		play();

	}



	public synchronized void play()

	{

		try{

			// A nonzero tone plays a MIDI note for tempo milliseconds at volume 100, without any
			// Player.
			if( tone != 0 ){

				Manager.playTone( tone, tempo, 100 );

			}else{



				if( player == null ) createPlayer();



				//stop the previous player

				if( currentPlayer != null && currentPlayer != player ){

					if( currentPlayer.getState() != Player.CLOSED ){

						currentPlayer.stop();

						currentPlayer.deallocate();

					}

					player.prefetch();

				}



				// MMAPI rejects setLoopCount on a started player, so the count applies only while
				// the player is stopped.
				if( player.getState() != Player.STARTED && player.getState() != Player.CLOSED )

					player.setLoopCount( loopCount );

				if( player.getState() != Player.CLOSED )

					player.start();



				currentPlayer = player;

				state = STATE_PLAYING;



			}

		} catch( MediaException me ){ System.out.println( me.toString() ); }

		  catch( Exception e ){ System.out.println( e.toString() ); }

	}



	public void stop()

	{

		try{

			if( tone == 0 && player != null && player.getState() != Player.CLOSED ){

				player.stop();

			}

		} catch( MediaException me ){ System.out.println( me.toString() ); }

		try{player.deallocate();} catch (Exception e){System.out.println( e.toString() );}

		state = STATE_UNLOADED;

	}

	public static Player currentPlayer; //last player that was started

	private int state = STATE_UNLOADED;

	public SoundPlayer( int freq, long duration )

	{

		// frequency too low, just use the lowest frequency

		if( freq <= notes[ 0 ][ 0 ] ){

			tone = notes[ 0 ][ 1 ];



			// frequency too high, just use the highest frequency

		}else if( freq >= notes[ notes.length -1 ][ 0 ] ){

			tone = notes[ notes.length -1 ][ 1 ];



			// just search through the frequencies for one that matches

		}else{



			// Depends on ascending frequencies. A frequency between two rows takes the lower note,
			// so 300 falls between 294 and 330 and gives note 62.
			for ( int i = 0; i < notes.length - 1; i++ ) {

				if (notes[ i ][ 0 ] == freq) {

					tone = notes[ i ][ 1 ];



					// must be some frequency between two of the frequencies, find one

					// that fits very close.

				} else if (notes[ i ][ 0 ] < freq && notes[ i + 1 ][ 0 ] > freq) {

					tone = notes[ i ][ 1 ];

				}

			}

		}



		// Used as the playTone duration in milliseconds.
		tempo = (int) duration;

	}



	public SoundPlayer( byte[] bytes, int id )

	{

		load( bytes, id );

	}



	private byte[] data = null;



	private Player player;



	private int volume = 255;



	private int tempo;



	/** Frequency to MIDI note table. */

	private final int[][] notes = {

		{28, 21}, { 31, 23}, { 33, 24}, { 37, 26}, { 41, 28}, { 44, 29},

		{49, 31}, { 55, 33}, { 62, 35}, { 65, 36}, { 73, 38}, { 82, 40},

		{87, 41}, { 98, 43}, { 110, 45}, { 123, 47}, { 131, 48}, { 147, 50},

		{165, 52}, { 175, 53}, { 196, 55}, { 220, 57}, { 247, 59}, { 262, 60},

		{294, 62}, { 330, 64}, { 349, 65}, { 392, 67}, { 440, 69}, { 494, 71},

		{523, 72}, { 587, 74}, { 659, 76}, { 698, 77}, { 784, 79}, { 880, 81},

		{988, 83}, {1047, 84}, {1175, 86}, {1319, 88}, {1397, 89}, {1568, 91},

		{1760, 93}, {1976, 95}, {2093, 96}, {2349, 98}, {2637, 100}, {2793, 101},

		{3136, 103}, {3520, 105}, {3951, 107}, {4186, 108},

	};



	/** The current tone. */

	private int tone = 0;

	private PlayerStateListener listener;



	/** Number of times to loop the sound */

	private int loopCount = 1;



	//System states

	private static final int STATE_PLAYING = 0;

	private static final int STATE_STOPPING = 1;

	private static final int STATE_UNLOADED = 3;

}

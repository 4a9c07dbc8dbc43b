/**
 * Keeps one static SoundPlayer at a time. Each play call stops the current player, builds a new
 * one from sequence data or from a frequency and duration, and starts it with playFrom(1).
 * Failures only print a trace. stopMusic also clears the field. screenWidth and screenHeight are
 * shared screen sizes.
 */
public class MusicPlayer
{
    public static int screenHeight = 220;

    public static int screenWidth = 176;

    public static void playMusic(byte data[])
    {
        try
        {
            if(music != null)
                music.stop();
            music = new SoundPlayer(data, 1);
            music.playFrom(1);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static void stopMusic()
    {
        if(music != null)
            music.stop();
        music = null;
    }

    public static void playSong(int frequency, int duration, int volume)
    {
        try
        {
            if(music != null)
                music.stop();
            music = new SoundPlayer(frequency, duration);
            music.playFrom(1);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private static SoundPlayer music;

}

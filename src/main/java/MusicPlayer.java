/**
 * Holds at most one SoundPlayer. Each play stops the previous one, and failures are printed, not
 * thrown.
 */
public class MusicPlayer
{
    public static int screenHeight;

    /**
     * Default screen size, 176 x 220, used for layout elsewhere.
     */
    public static int screenWidth = 176;

    public static void playMusic(byte abyte0[])
    {
        try
        {
            if(music != null)
                music.stop();
            music = new SoundPlayer(abyte0, 1);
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
        // Leaves null, so calling again does nothing.
        music = null;
    }

    public static void playSong(int i, int j, int k)
    {
        try
        {
            if(music != null)
                music.stop();
            music = new SoundPlayer(i, j);
            music.playFrom(1);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    static 
    {
        screenHeight = 220;
    }
    private static SoundPlayer music;

}

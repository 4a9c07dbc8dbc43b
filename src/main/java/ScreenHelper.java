/*
 * Holds static display and input state and turns raw key codes into action values. init must run
 * before display is used. When useGameActions is set, mapKey defers entirely to the canvas's game
 * actions. Otherwise it checks its own table first.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class ScreenHelper
{

    public ScreenHelper()
    {
    }

    public static void init(MIDlet midlet)
    {
        display = Display.getDisplay(midlet);
    }

    /**
     * Returns 999 whenever the canvas throws on the code, in either path.
     */
    public static int mapKey(Canvas canvas, int i)
    {
        if(useGameActions)
            try
            {
                return canvas.getGameAction(i);
            }
            catch(Exception exception)
            {
                System.out.println("invalid getGameAction key");
                return 999;
            }
        // Each pair is a raw code and the action value returned for it. The first match wins, so
        // for example 53 returns 8. Several codes share one value.
        int ai[][] = {
            {
                -1, 1
            }, {
                -4, 5
            }, {
                -2, 6
            }, {
                -3, 2
            }, {
                -6, 2
            }, {
                -7, 5
            }, {
                -5, 8
            }, {
                -10, 8
            }, {
                49, 0
            }, {
                50, 1
            }, {
                51, 0
            }, {
                52, 2
            }, {
                53, 8
            }, {
                54, 5
            }, {
                55, 9
            }, {
                56, 6
            }, {
                57, 10
            }, {
                48, 0
            }, {
                42, 11
            }, {
                35, 12
            }
        };
        for(int j = 0; j < ai.length; j++)
            if(ai[j][0] == i)
                return ai[j][1];

        // A code not in the table falls back to the canvas's game action.
        int k = 999;
        try
        {
            k = canvas.getGameAction(i);
        }
        catch(Exception exception1)
        {
            k = 999;
        }
        return k;
    }

    private static long lastTime = 0L;
    static SoundPlayer activeSound = null;
    static boolean started = false;
    private static long lastTick = 0L;
    static Canvas canvasRef = null;
    public static Display display;
    public static boolean paused = false;
    public static boolean useGameActions = false;
    public static Boolean cachedFlag = null;

}

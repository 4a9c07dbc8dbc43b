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
     * Returns a game action for a raw key code, or 999 when there is none. With useGameActions
     * only the platform mapping is used.
     */
    public static int mapKey(Canvas canvas, int keyCode)
    {
        if(useGameActions)
            try
            {
                return canvas.getGameAction(keyCode);
            }
            catch(Exception exception)
            {
                System.out.println("invalid getGameAction key");
                return 999;
            }
        // Pairs of (raw code, game action), rebuilt on every call. 48–57 are the MIDP number keys,
        // 42 is star and 35 is pound.
        int pairs[][] = {
            {
                -1, Canvas.UP
            }, {
                -4, Canvas.RIGHT
            }, {
                -2, Canvas.DOWN
            }, {
                -3, Canvas.LEFT
            }, {
                -6, Canvas.LEFT
            }, {
                -7, Canvas.RIGHT
            }, {
                -5, Canvas.FIRE
            }, {
                -10, Canvas.FIRE
            }, {
                Canvas.KEY_NUM1, 0
            }, {
                Canvas.KEY_NUM2, Canvas.UP
            }, {
                Canvas.KEY_NUM3, 0
            }, {
                Canvas.KEY_NUM4, Canvas.LEFT
            }, {
                Canvas.KEY_NUM5, Canvas.FIRE
            }, {
                Canvas.KEY_NUM6, Canvas.RIGHT
            }, {
                Canvas.KEY_NUM7, Canvas.GAME_A
            }, {
                Canvas.KEY_NUM8, Canvas.DOWN
            }, {
                Canvas.KEY_NUM9, Canvas.GAME_B
            }, {
                Canvas.KEY_NUM0, 0
            }, {
                Canvas.KEY_STAR, Canvas.GAME_C
            }, {
                Canvas.KEY_POUND, Canvas.GAME_D
            }
        };
        // The first matching pair wins. Unlisted codes fall back to the platform mapping.
        for(int i = 0; i < pairs.length; i++)
            if(pairs[i][0] == keyCode)
                return pairs[i][1];

        int action = 999;
        try
        {
            action = canvas.getGameAction(keyCode);
        }
        catch(Exception exception1)
        {
            action = 999;
        }
        return action;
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

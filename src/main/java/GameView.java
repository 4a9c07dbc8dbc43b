/*
 * Canvas that runs the game loop and routes input to a GameMidlet. start stamps the clock and
 * launches a thread whose loop calls updateGame once at least frameDelay milliseconds have passed,
 * then repaints whenever the canvas is shown. Key codes pass through mapKeyCode and then
 * translateKey before reaching the screen's handlers. Hiding the canvas pauses the game, and
 * showing it handles a pending restore.
 */
import javax.microedition.lcdui.Graphics;

class GameView extends BaseCanvas
    implements Runnable {

    private final GameMidlet otherScreen;

    /**
     * Time of the last game update; it only moves when an update runs, so elapsed time builds up
     * across passes that skip the update.
     */
    private long lastTime;

    private int frameDelay;

    private GameMidlet screen;

    public GameView(GameMidlet otherScreen, GameMidlet screen) {
        this.otherScreen = otherScreen;
        frameDelay = 50;
        this.screen = screen;
    }

    protected void paint(Graphics graphics) {
        graphics.setClip(0, 0, MusicPlayer.screenWidth, MusicPlayer.screenHeight);
        screen.renderGame(graphics);
    }

    protected void onKeyPress(int key) {
        screen.onKeyPressed(translateKey(key));
    }

    protected void onKeyRelease(int key) {
        screen.onKeyReleased(translateKey(key));
    }

    protected void hideNotify() {
        screen.pauseGame();
    }

    /**
     * Each call starts another loop thread, so it should be called once.
     */
    public void start() {
        lastTime = System.currentTimeMillis();
        (new Thread(this)).start();
    }

    public void run() {
        while(true) {
            long now = System.currentTimeMillis();
            long elapsed = now - lastTime;
            if (elapsed >= frameDelay) {
                // Caps one step at 400 ms: a 1500 ms stall becomes a single 400 ms update, not
                // 1500.
                screen.updateGame((elapsed >= 400L) ? 400 : elapsed);
                lastTime = now;
            }
            // The repaint runs on every pass, even when no update ran; serviceRepaints waits for
            // paint to finish before the thread yields.
            if (isShown()) {
                repaint();
                serviceRepaints();
            }
            Thread.yield();
        }
    }

    // Number keys are remapped directly; other keys fall back to the device's game action mapping.
    private int translateKey(int key) {
        // The soft keys -6 and -7 pass through unchanged, because Level.onKey uses -7 to pause and
        // -6 to page text.
        if (key != -6 && key != -7) {
            switch(key) {
            case 35:
                return 57;
            case 42:
                return 42;
            case 48:
                return 48;
            case 49:
                return 1;
            case 50:
                return 51;
            case 51:
                return 6;
            case 53:
                return 8;
            case 55:
                return 42;
            case 56:
                return 57;
            case 57:
                return 51;
            default:
                {
                    // Example: key 52 is not listed, so it goes to ScreenHelper.mapKey, and it is
                    // replaced only by a result of 1, 2, 5, 6 or 8.
                    int action = ScreenHelper.mapKey(this, key);
                    switch(action) {
                    case 1:
                    case 2:
                    case 5:
                    case 6:
                    case 8:
                        return action;
                    default:
                        return key;
                    }
                }
            }
        }
        return key;
    }

    public void showNotify() {
        try {
            // Runs once per restore: waits 30 ms, hands the first sound buffer to onMusic if there
            // is one, then clears the flag.
            if (restorePending) {
                Thread.sleep(30L);
                if (((StarWars)screen).screens != null && ((StarWars)screen).screens.sounds != null) {
                    ((StarWars)screen).onMusic(((StarWars)screen).screens.sounds[0]);
                }
                restorePending = false;
            }
        } catch (Throwable thrown) {
            // Thread.sleep throws the checked InterruptedException, which this override cannot
            // declare, so it is rethrown unchecked.
            throw sneakyThrow(thrown);
        }
    }

    protected void keyPressed(int key) {
        // Codes go through mapKeyCode first, so -5 reaches translateKey as -10.
        onKeyPress(mapKeyCode(key));
    }

    protected void keyReleased(int key) {
        onKeyRelease(mapKeyCode(key));
    }

    public int mapKeyCode(int key) {
        switch(key) {
        case -5:
            key = -10;
            break;

        default:
            break;
        }
        return key;
    }

    /**
     * Static, so every GameView shares it; showNotify clears it once the restore is handled.
     */
    public static boolean restorePending = false;

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

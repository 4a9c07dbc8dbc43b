import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Runs the game loop on its own thread and passes remapped keys to the midlet.
 */
class GameView extends BaseCanvas
    implements Runnable {

    private final GameMidlet midlet;

    private long lastTime;

    private int frameDelay;

    private GameMidlet game;

    public GameView(GameMidlet midlet, GameMidlet game) {
        this.midlet = midlet;
        frameDelay = 50;
        this.game = game;
    }

    protected void paint(Graphics graphics) {
        graphics.setClip(0, 0, MusicPlayer.screenWidth, MusicPlayer.screenHeight);
        game.renderGame(graphics);
    }

    protected void onKeyPress(int key) {
        game.onKeyPressed(translateKey(key));
    }

    protected void onKeyRelease(int key) {
        game.onKeyReleased(translateKey(key));
    }

    protected void hideNotify() {
        game.pauseGame();
    }

    public void start() {
        lastTime = System.currentTimeMillis();
        (new Thread(this)).start();
    }

    /**
     * This loop never ends. It updates at most once per frameDelay ms (50).
     */
    public void run() {
        while(true) {
            long now = System.currentTimeMillis();
            long elapsed = now - lastTime;
            if (elapsed >= frameDelay) {
                // A step is capped at 400 ms, so a 2 s stall advances the game only 400 ms.
                game.updateGame((elapsed >= 400L) ? 400 : elapsed);
                // Set only after an update, so short gaps add up until they reach frameDelay.
                lastTime = now;
            }
            // Repaints on every pass, with or without an update, but only while the canvas is
            // shown.
            if (isShown()) {
                repaint();
                serviceRepaints();
            }
            Thread.yield();
        }
    }

    // Number keys are remapped directly; other keys fall back to the device's game action mapping.
    private int translateKey(int key) {
        // -6 and -7 skip all remapping and reach the midlet unchanged.
        if (key != -6 && key != -7) {
            switch(key) {
            case Canvas.KEY_POUND:
                return Canvas.KEY_NUM9;
            // Mapped to themselves so they never go through the game-action lookup.
            case Canvas.KEY_STAR:
                return Canvas.KEY_STAR;
            case Canvas.KEY_NUM0:
                return Canvas.KEY_NUM0;
            case Canvas.KEY_NUM1:
                return Canvas.UP;
            case Canvas.KEY_NUM2:
                return Canvas.KEY_NUM3;
            case Canvas.KEY_NUM3:
                return Canvas.DOWN;
            case Canvas.KEY_NUM5:
                return Canvas.FIRE;
            case Canvas.KEY_NUM7:
                return Canvas.KEY_STAR;
            case Canvas.KEY_NUM8:
                return Canvas.KEY_NUM9;
            case Canvas.KEY_NUM9:
                return Canvas.KEY_NUM3;
            default:
                {
                    int action = ScreenHelper.mapKey(this, key);
                    // Only Canvas UP, LEFT, RIGHT, DOWN and FIRE (1, 2, 5, 6, 8) replace the key;
                    // others keep the raw code.
                    switch(action) {
                    case Canvas.UP:
                    case Canvas.LEFT:
                    case Canvas.RIGHT:
                    case Canvas.DOWN:
                    case Canvas.FIRE:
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
                if (((StarWars)game).screens != null && ((StarWars)game).screens.sounds != null) {
                    ((StarWars)game).onMusic(((StarWars)game).screens.sounds[0]);
                }
                restorePending = false;
            }
        } catch (Throwable thrown) {
            // Rethrows the sleep's InterruptedException and anything else without declaring it.
            throw sneakyThrow(thrown);
        }
    }

    protected void keyPressed(int key) {
        onKeyPress(mapKeyCode(key));
    }

    protected void keyReleased(int key) {
        onKeyRelease(mapKeyCode(key));
    }

    public int mapKeyCode(int key) {
        switch(key) {
        // -5 becomes -10 before translateKey sees it.
        case -5:
            key = -10;
            break;

        default:
            break;
        }
        return key;
    }

    public static boolean restorePending = false;

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

/*
 * Full-screen canvas with an empty paint; its send methods let callers inject key events into
 * keyPressed and keyReleased.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class BaseCanvas extends Canvas {
    public BaseCanvas() {
        setFullScreenMode(true);
    }
    
    protected void paint(Graphics g) {
    }

    public void sendKeyPressed(int key) {
        keyPressed(key);
    }

    public void sendKeyReleased(int key) {
        keyReleased(key);
    }

}

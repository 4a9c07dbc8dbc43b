import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**<!-- Settings -->
 * Global game settings and shared state.
 */
public class Settings {
    
// <editor-fold defaultstate="collapsed" desc="GUI Stuff">
    private static GameCanvas commandHandler = new GameCanvas(null);
    /**
     * Both caches are shared by every screen for the life of the class.
     */
    private static Hashtable imageCache = new Hashtable();
    private static Hashtable soundCache = new Hashtable();
    public static Displayable currentScreen = null;
    private static Command leftCommand;
    private static Command rightCommand;
// </editor-fold>
    
// <editor-fold defaultstate="collapsed" desc="Player Stuff">
    private static BaseCanvas gameCanvas;
    public static BaseCanvas mainPlayer;
    /**
     * Starts equal to maxLives.
     */
    public static int lifeCount = 5;
    public static int maxLives = 5;
// </editor-fold>
    
// <editor-fold defaultstate="collapsed" desc="Game Stuff">
    public static boolean paused = false;
    public static boolean busy = false;
    public static boolean gameOver = false;
// </editor-fold>
    
// <editor-fold defaultstate="collapsed" desc="Sound Stuff">
    public static boolean softKeysEnabled = true;
    public static int soundVolume = 4;
    public static int musicVolume = 2;
// </editor-fold>
    
// <editor-fold defaultstate="collapsed" desc="Video Stuff">
    public static int maxWidth = 176;
    public static int maxHeight = 220;
// </editor-fold>
    
// <editor-fold defaultstate="collapsed" desc="Extra Stuff">
    public static int difficulty = 3;
    public static int backSoftKey = 2;
    public static boolean selectPressed = false;
    public static boolean platformUnchecked = true;
    public static int selectSoftKey = 1;
    public static boolean backPressed = false;
    public static String lastError = "";
// </editor-fold>

    /**<!-- detectAudioMime -->
     * Guesses the MIME type of audio data from its leading bytes.
     * @param data the audio data
     * @return the guessed MIME type, "audio/midi" when unknown
     */
    public static String detectAudioMime(byte[] data) {
        // An empty array throws here, and the 'R' branch needs at least 9 bytes. An 'R' header
        // with any other byte 8 falls through to "audio/midi".
        if (data[0] == 'R') {
            if (data[8] == 'W') {
                return "audio/x-wav";
            }

            if (data[8] == 'Q') {
                return "audio/vnd.qcelp";
            }
        } else {
            if (data[0] == 'M' && data[1] == 'T') {
                return "audio/midi";
            }

            if (data[0] == '#') {
                return "audio/amr";
            }

            if (data[0] == 'M' && data[1] == 'M') {
                // The tag is looked for at byte 15 plus 16. For example, if byte 15 is 4 the check
                // reads indexes 20 to 22, which must exist in the array.
                int offset = data[15];
                offset += 16;
                if (data[offset] == 'A' && data[offset + 1] == 'T' && data[offset + 2] == 'R') {
                    // Both the "ATR" and "MTR" tags map to the same type.
                    return "audio/adpmc";
                }

                if (data[offset] == 'M' && data[offset + 1] == 'T' && data[offset + 2] == 'R') {
                    return "audio/adpmc";
                }

                if (data[offset] == 'M' && data[offset + 1] == 'M' && data[offset + 2] == 'M') {
                    return "audio/smaf-phrase";
                }
            } else if (data[0] == (byte) 0xFF) {
                return "audio/mp3";
            }
        }

        // Anything not recognised above is reported as MIDI.
        return "audio/midi";
    }
    
// <editor-fold defaultstate="collapsed" desc="Accessors">
    /**<!-- getLeftCommand -->
     * @return the left command
     */
    static Command getLeftCommand() {
        return leftCommand;
    }

    /**<!-- getRightCommand -->
     * @return the right command
     */
    static Command getRightCommand() {
        return rightCommand;
    }
    
    /**<!-- getGameCanvas -->
     * @return the game's canvas
     */
    static BaseCanvas getGameCanvas() {
        return gameCanvas;
    }

    /**<!-- setGameCanvas -->
     * Gives the game's canvas both soft commands, with commandHandler as their listener.
     * @param canvas the game's canvas
     */
    static void setGameCanvas(BaseCanvas canvas) {
        leftCommand = new Command("Back", Command.BACK, 1);
        rightCommand = new Command("Select", Command.OK, 1);
        canvas.addCommand(leftCommand);
        canvas.addCommand(rightCommand);
        canvas.setCommandListener(commandHandler);
        gameCanvas = canvas;
    }
// </editor-fold>
    
}

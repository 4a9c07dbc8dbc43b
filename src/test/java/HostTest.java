/*
 * Starts the game once for the whole class through MicroEmulator's headless launcher, then reaches
 * it only from outside: fields are read by reflection through Phone.get and Phone.call, and keys
 * and soft commands go through the host's DisplayAccess. Both tests share the one running MIDlet
 * and run in no fixed order, so each one accepts the menu the other may have left, whether the
 * splash (0), the main menu (2) or the level intro (6).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The MIDlet as MicroEmulator starts it from the README's command: its own class loader, its own
 * threads. The game is reached only through the host and reflection.
 */
public class HostTest {

    private static MIDlet midlet;
    private static DisplayAccess display;

    @BeforeClass
    public static void start() throws Exception {
        // The record store is kept in memory, game classes come from target/classes, the MIDlet
        // properties come from target/game.jad, and the MIDlet class is StarWars.
        Headless.main(new String[] {"--rms", "memory", "--appclasspath", "target/classes",
                "--propertiesjad", "target/game.jad", "StarWars"});
        midlet = MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        awaitMenu(0);
    }

    static int menu() throws Exception {
        Object screens = Phone.get(midlet, "screens");
        // Gives -1 while the screens field is still null, so awaitMenu can begin polling before
        // the MIDlet has built its menus.
        return screens == null ? -1 : (Integer) Phone.get(screens, "currentIndex");
    }

    static void awaitMenu(int index) throws Exception {
        // Polls up to 100 times at 50 ms, about five seconds, then asserts so that a timeout
        // reports the index actually reached.
        for (int i = 0; i < 100 && menu() != index; i++)
            Thread.sleep(50);
        assertEquals(index, menu());
    }

    @Test
    public void startsIntoTheMenusWithTheVersion() throws Exception {
        // The game classes belong to the launcher's class loader, so casting to them here would
        // fail; this is why everything goes through reflection.
        assertFalse(midlet.getClass().getClassLoader() == HostTest.class.getClassLoader());
        if (menu() == 0) { // the splash, unless the other test has left it
            display.keyPressed(-6);
            display.keyReleased(-6);
        }
        awaitMenu(2);
        String[] strings = (String[]) Phone.get(Phone.get(midlet, "screens"), "strings");
        String version = midlet.getAppProperty("MIDlet-Version");
        assertNotNull(version);
        // String 35 of the screens must contain "VERSION " followed by the MIDlet-Version read
        // from the jad.
        assertTrue(strings[35].contains("VERSION " + version));
    }

    @Test
    public void softCommandsPressTheirKeys() throws Exception {
        Displayable canvas = display.getCurrent();
        // Phone.call finds a no-argument method of any access by name, searching superclasses too.
        Vector<?> commands = (Vector<?>) Phone.call(canvas, "getCommands");
        CommandListener listener = (CommandListener) Phone.call(canvas, "getCommandListener");
        assertEquals(2, commands.size());
        assertNotNull(listener);
        Command back = (Command) commands.get(0), select = (Command) commands.get(1);
        assertEquals(Command.BACK, back.getCommandType());

        display.commandAction(select, canvas); // -6: leaves the splash, or picks new game
        // Select leads to the main menu (2) from the splash, or to the first level's intro (6)
        // from the main menu, so the loop waits for either one.
        for (int i = 0; i < 100 && menu() != 2 && menu() != 6; i++)
            Thread.sleep(50);
        if (menu() == 2) {
            display.commandAction(select, canvas);
            awaitMenu(6);
        }
        display.commandAction(back, canvas); // -7: from the level intro back to the main menu
        awaitMenu(2);
    }
}

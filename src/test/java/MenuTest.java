/*
 * Checks menu navigation through Game inside Phone.run, after forgetTheSave has written a fresh
 * save so that the main menu shows the five rows named by the constants. mainMenu builds a new
 * Game, which starts StarWars and steps two frames, expects the splash (menu 0), and selects into
 * the main menu (2). Tests read the menu index and the game state by reflection. The states seen
 * are 2 for menus, 3 for loading, 4 for playing and 5 after exit. Tests about stored values build
 * a second Game afterwards, and its new StarWars must read back what the first one wrote.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The menus of /screens.scr, driven with the phone's keys, StarWars as their listener. */
public class MenuTest {

    // main menu rows while no save exists and no code is entered
    static final int NEW_GAME = 0, OPTIONS = 1, ENTER_CODE = 2, HELP = 3, EXIT = 4;

    @Before
    public void startWithoutASave() throws Exception {
        // Each test needs the rows a first start shows, because codes and saves add rows and move
        // the others down.
        Phone.run(Game::forgetTheSave);
    }

    static Game mainMenu() throws Exception {
        Game g = new Game();
        // The Game constructor has stepped two frames, and the splash is still showing.
        assertEquals(0, g.menu());
        g.key(Game.SELECT);
        assertEquals(2, g.menu());
        return g;
    }

    @Test
    public void splashTimesOutIntoTheMainMenu() throws Exception {
        Phone.run(() -> {
            Game g = new Game();
            // Two frames from the constructor plus 76 make 78 frames, 3.9 s, and the splash
            // remains; four more make 82 frames, 4.1 s, and the main menu is up, so the timeout
            // falls between them.
            g.tick(20 * 4 - 4);
            assertEquals(0, g.menu());
            g.tick(4);
            assertEquals(2, g.menu());
        });
    }

    @Test
    public void newGameLoadsTheFirstLevelAndBackCancelsLoading() throws Exception {
        Phone.run(() -> {
            Game g = mainMenu();
            g.choose(NEW_GAME);
            assertEquals(6, g.menu());
            // SELECT on the intro starts loading (state 3); one frame is not enough to finish, so
            // BACK can still cancel back to the main menu.
            g.key(Game.SELECT);
            assertEquals(3, g.state());
            g.key(Game.BACK);
            assertEquals(2, g.state());
            assertEquals(2, g.menu());

            g.choose(NEW_GAME);
            Level level = g.start();
            assertEquals(4, g.state());
            assertEquals(100, level.getProgress());
            assertTrue(level.player instanceof Anakin);
        });
    }

    @Test
    public void pauseResumesOrQuitsToTheMenu() throws Exception {
        Phone.run(() -> {
            Game g = mainMenu();
            g.choose(NEW_GAME);
            Level level = g.start();
            // BACK during play opens the pause menu (20), and resume returns to the same Level
            // object instead of loading it again.
            g.key(Game.BACK);
            assertEquals(2, g.state());
            assertEquals(20, g.menu());
            g.choose(0); // resume
            assertEquals(4, g.state());
            assertEquals(level, g.level());

            // Hiding the canvas also opens the pause menu, and BACK there resumes play the way row
            // 0 does.
            g.view.hideNotify();
            assertEquals(20, g.menu());
            g.key(Game.BACK); // back resumes too
            assertEquals(4, g.state());

            g.key(Game.BACK);
            // Pause row 3 quits to the main menu.
            g.choose(3); // quit to menu
            assertEquals(2, g.state());
            assertEquals(2, g.menu());
        });
    }

    @Test
    public void savedGameContinuesAfterARestart() throws Exception {
        Phone.run(() -> {
            Game g = mainMenu();
            g.choose(NEW_GAME);
            Fighter player = g.start().player;
            // Plays until the third checkpoint is reached and remembers its x for the restart.
            for (int t = 0; player.checkpointIndex < 3; t++) {
                assertTrue(g.step(t));
                assertTrue(t < 2000);
            }
            int x = player.checkpointX;
            g.release();
            g.key(Game.BACK);
            // Pause row 1 saves and shows the confirmation (21); SELECT goes back to the pause
            // menu.
            g.choose(1); // save the game
            assertEquals(21, g.menu());
            g.key(Game.SELECT);
            assertEquals(20, g.menu());

            // A second Game reads the stored save: row 1 of its main menu is now continue, which
            // opens the level 0 intro (6), and the restored player stands at the checkpoint's x
            // with z equal to checkpointY.
            Game again = mainMenu();
            again.choose(1); // continue
            assertEquals(6, again.menu());
            Fighter restored = again.start().player;
            assertEquals(x, restored.x);
            assertEquals(player.checkpointY, restored.z);
        });
    }

    @Test
    public void codesUnlockTheirToggles() throws Exception {
        Phone.run(() -> {
            Game g = mainMenu();
            g.choose(ENTER_CODE);
            assertEquals(4, g.menu());
            g.type("WRONG");
            // A wrong code shows 34, and SELECT returns to the code input (4).
            assertEquals(34, g.menu());
            g.key(Game.SELECT);
            assertEquals(4, g.menu());
            g.type("YRLSRVNG");
            // The first correct god mode code shows 30; SELECT then leads to menu 3, where god
            // mode sits at row 1.
            assertEquals(30, g.menu());
            g.key(Game.SELECT);
            assertEquals(3, g.menu());
            g.choose(1); // god mode, now shown under sound
            assertTrue(g.midlet.godMode);

            g.key(Game.BACK);
            g.choose(ENTER_CODE);
            g.type("YRLSRVNG");
            // The same code entered a second time shows 33 instead of 30.
            assertEquals(33, g.menu());
            g.key(Game.SELECT);
            g.choose(ENTER_CODE);
            g.type("UNLMTDPWR");
            assertEquals(31, g.menu());
            g.key(Game.SELECT);
            g.choose(2); // infinite force, under god mode
            assertTrue(g.midlet.infiniteForce);
            // From infinite force at row 2, UP reaches god mode and SELECT switches it off.
            g.key(Game.UP);
            g.key(Game.SELECT);
            assertFalse(g.midlet.godMode);
        });
    }

    @Test
    public void levelSelectReachesEveryLevel() throws Exception {
        Phone.run(() -> {
            Game g = mainMenu();
            g.choose(ENTER_CODE);
            g.type("FLTHEFRC");
            // The level select code shows 32; from then on level select is row 1 of the main menu,
            // under new game.
            assertEquals(32, g.menu());
            g.key(Game.SELECT);
            for (int n = 0; n < 10; n++) {
                g.choose(1); // level select, shown under new game
                assertEquals(1, g.menu());
                g.choose(n);
                // Each pass opens level n's intro, 6 + n, and BACK returns for the next pass.
                assertEquals(6 + n, g.menu());
                g.key(Game.BACK);
            }
            g.choose(1);
            g.choose(4);
            assertTrue(g.start().boss instanceof GrievguardBoss);
        });
    }

    @Test
    public void clearSaveForgetsSaveAndCodes() throws Exception {
        Phone.run(() -> {
            Game g = mainMenu();
            g.choose(ENTER_CODE);
            g.type("FLTHEFRC");
            g.key(Game.SELECT);
            // With level select unlocked, options moves to row 2, and options row 1 clears the
            // save and returns to the main menu.
            g.choose(2); // options, under level select
            g.choose(1); // clear save
            assertEquals(2, g.menu());
            assertFalse(g.midlet.isOn(15));
            // Flag 15 must be off both in this StarWars and in a new one that reads the store.
            assertFalse(mainMenu().midlet.isOn(15));
        });
    }

    @Test
    public void soundToggleIsKept() throws Exception {
        Phone.run(() -> {
            Game g = mainMenu();
            // Flag 14 starts on; options row 0 switches it off, and a new Game reads it back as
            // off.
            assertTrue(g.midlet.isOn(14));
            g.choose(OPTIONS);
            g.choose(0);
            assertFalse(g.midlet.isOn(14));
            assertFalse(mainMenu().midlet.isOn(14));
        });
    }

    @Test
    public void helpScrollsAndGoesBack() throws Exception {
        Phone.run(() -> {
            Game g = mainMenu();
            g.choose(HELP);
            assertEquals(16, g.menu());
            g.key(Game.DOWN);
            // On help (16) DOWN moves the screens' cursor to 1, and SELECT leaves for the main
            // menu.
            assertEquals(1, Phone.get(g.midlet.screens, "cursor"));
            g.key(Game.SELECT);
            assertEquals(2, g.menu());
        });
    }

    @Test
    public void exitClosesTheGame() throws Exception {
        Phone.run(() -> {
            Game g = mainMenu();
            g.choose(EXIT);
            // Exit sets state 5, and the MIDlet's destroyed field becomes true.
            assertEquals(5, g.state());
            assertEquals(true, Phone.get(g.midlet, "destroyed"));
        });
    }
}

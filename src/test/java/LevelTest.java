/*
 * Plays whole levels with Game inside Phone.run, and each test starts from a fresh save.
 * withLevelSelect enters codes from the main menu to unlock level select, and also god mode when
 * asked. select then opens level n, whose intro is menu 6 + n, and Game.start steps frames until
 * loading ends. One test loads every level file directly. The others check outcomes reached with
 * the keys: the first level finished, a boss beaten, a respawn at a checkpoint, and the last level
 * leading on to menu 17.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The ten levels of /l0.lvl .. /l9.lvl with their /l<N>.txt lines. */
public class LevelTest {

    @Before
    public void startWithoutASave() throws Exception {
        // A fresh save keeps the main menu rows where MenuTest's constants expect them.
        Phone.run(Game::forgetTheSave);
    }

    /** Main menu with level select unlocked; god mode on when asked. */
    static Game withLevelSelect(boolean god) throws Exception {
        Game g = MenuTest.mainMenu();
        // After the level select code is confirmed, SELECT returns to the main menu, where level
        // select is row 1.
        g.choose(MenuTest.ENTER_CODE);
        g.type("FLTHEFRC");
        g.key(Game.SELECT);
        if (god) {
            // Once level select is unlocked, the god mode code leads to a screen where row 1
            // toggles god mode, as codesUnlockTheirToggles checks; BACK then leaves that screen.
            g.choose(3); // enter code, under level select
            g.type("YRLSRVNG");
            g.key(Game.SELECT);
            g.choose(1);
            g.key(Game.BACK);
        }
        return g;
    }

    static Level select(Game g, int n) throws Exception {
        // Row 1 of the unlocked main menu is level select, and row n there opens level n's intro.
        g.choose(1);
        g.choose(n);
        assertEquals(6 + n, g.menu());
        return g.start();
    }

    @Test
    public void everyLevelLoadsWithItsLines() throws Exception {
        Phone.run(() -> {
            Game g = new Game();
            for (int n = 0; n < 10; n++) {
                Level level = Level.open(g.midlet, "/l" + n + ".lvl");
                // loadNext returns true once loading is complete; the bound of 100 steps turns a
                // load that never ends into a failure.
                for (int step = 0; !level.loadNext(); step++)
                    assertTrue("level " + n + " loads", step < 100);
                assertEquals(100, level.getProgress());
                // Game.step starts its enemy scan at index 1 because the player is expected at
                // index 0.
                assertEquals(level.player, level.objects[0]);
                for (int i = 0; i < level.objectCount; i++)
                    assertNotNull("level " + n + " object " + i, level.objects[i]);
                assertNotNull(level.exitMarker);
                for (int i = 0; i < level.markerCount; i++)
                    assertTrue(level.markers[i].extra < level.textLines.length);
                // One 50 ms update must already put the level into text mode.
                level.update(50);
                assertTrue("level " + n + " starts with its first line", level.textMode);
            }
        });
    }

    @Test
    public void firstLevelIsFinishedWithTheKeysAndLeadsOn() throws Exception {
        Phone.run(() -> {
            Game g = MenuTest.mainMenu();
            g.choose(MenuTest.NEW_GAME);
            g.start();
            assertTrue(g.play(120));
            assertEquals(35, g.menu()); // no damage taken: shown once
            g.key(Game.SELECT);
            // Finishing level 0 leads to the intro of level 1, which is menu 6 + 1.
            assertEquals(7, g.menu());
        });
    }

    @Test
    public void bossFightIsWonWithForceOne() throws Exception {
        Phone.run(() -> {
            Game g = withLevelSelect(false);
            Level level = select(g, 2);
            assertTrue(level.boss instanceof TyrannusBoss);
            assertTrue(g.play(240));
            assertEquals(7, level.boss.state);
            // Winning level 2 leads to the intro of level 3, which is menu 9.
            assertEquals(9, g.menu());
        });
    }

    @Test
    public void deathReturnsToTheLastCheckpoint() throws Exception {
        Phone.run(() -> {
            Game g = withLevelSelect(true);
            Fighter player = select(g, 3).player;
            // Stepping stops at state 12; the bound of 2000 steps ends a run that never falls.
            for (int t = 0; player.state != 12; t++) {
                assertTrue(t < 2000);
                g.step(t); // walks into the pit: the platform is not there yet
            }
            // Releasing the held key keeps the respawned fighter from walking on.
            g.release();
            while (player.state == 12)
                g.tick(1);
            // The respawn puts the fighter at checkpoint 2: x equals checkpointX and z is back on
            // 191.
            assertEquals(2, player.checkpointIndex);
            assertEquals(player.checkpointX, player.x);
            assertEquals(191, player.z);
        });
    }

    @Test
    public void lastLevelLeadsToTheEnd() throws Exception {
        Phone.run(() -> {
            Game g = withLevelSelect(true);
            Level level = select(g, 9);
            assertTrue(g.play(240));
            assertEquals(7, level.boss.state);
            assertEquals(17, g.menu());
        });
    }
}

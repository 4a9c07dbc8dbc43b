/*
 * Checks single game classes apart from the menus. ObstacleMap and Hitbox are tried on hand-built
 * boxes, and SaveState bytes and text splitting are checked directly on the test thread. Tests
 * that need images or resources run inside Phone.run and use level 0, loaded by SpriteTest.load,
 * as the world for the sprites they create. box makes a 16 by 38 sprite that is always active and
 * does nothing on update or reset, so only its position and size affect the results.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules under the jobs: collision, moving floors, boss rage, shots, markers, saving, text
 * splitting, sound type, pick-ups.
 */
public class RulesTest {

    static Sprite box(int x, int z, int y) {
        Sprite s = new Sprite(null, x, z, y) {
            public boolean isActive() { return true; }
            public void update(long elapsedTime) { }
            public void reset() { }
        };
        s.width = 16;
        s.height = 38;
        return s;
    }

    @Test
    public void floorsWallsAndDepthLimitMoves() {
        // a ledge at row 6 over columns 4..6 listed before the ground at row 12; a wall at column 8
        ObstacleMap map = new ObstacleMap(new short[] {6, 4, 6, 12, 0, 9}, new short[] {8, 7, 11},
                10, 0, 16, 16, 3);
        // From z 150 the ground is 41 away (191 − 150), so a request of 30 passes whole and a
        // request of 100 is cut to 41.
        assertEquals(0, map.getMoveLimit(box(20, 191, 0), 1, 30));      // standing on the ground
        assertEquals(30, map.getMoveLimit(box(20, 150, 0), 1, 30));     // falling, not yet there
        assertEquals(41, map.getMoveLimit(box(20, 150, 0), 1, 100));    // lands exactly on it
        assertEquals(0, map.getMoveLimit(box(70, 95, 0), 1, 30));       // stands on the ledge
        assertEquals(0, map.getSlideDistance(box(70, 95, 0)));
        // Moving with direction 2, the wall lets only 15 of 40 through at z 191, while at z 95 the
        // box is above the wall and moves the full 40.
        assertEquals(15, map.getMoveLimit(box(96, 191, 0), 2, 40));     // the wall stops it
        assertEquals(40, map.getMoveLimit(box(96, 95, 0), 2, 40));      // above the wall it passes
        // Direction 5 from depth 40 stops at the limit of 47 and gets 7 of 20; direction 4 from
        // depth 5 stops at 0 and gets 5.
        assertEquals(7, map.getMoveLimit(box(20, 191, 40), 5, 20));     // depth ends at 47
        assertEquals(5, map.getMoveLimit(box(20, 191, 5), 4, 20));
        // With empty floor and wall arrays nothing stops a fall, and the box keeps a slide
        // distance.
        ObstacleMap pit = new ObstacleMap(new short[0], new short[0], 10, 0, 16, 16, 3);
        assertEquals(30, pit.getMoveLimit(box(20, 150, 0), 1, 30));     // no floor: falls on
        assertTrue(pit.getSlideDistance(box(20, 150, 0)) > 0);
    }

    @Test
    public void movingFloorsStartOverAfterReset() throws Exception {
        Phone.run(() -> {
            SpriteTest.load();
            // The same range goes to type 0, which moves along z, and to type 1, which moves along
            // x.
            String[] range = {"95", "191", "8"};
            Sprite lift = SpriteFactory.create(SpriteTest.level, 0, 191, 16, (byte) 0, range);
            Sprite ferry = SpriteFactory.create(SpriteTest.level, 191, 191, 16, (byte) 1, range);
            for (int i = 0; i < 5; i++) {
                lift.update(150);
                ferry.update(150);
            }
            // Five updates of 150 ms take both from 191 to 159, 32 px in 750 ms.
            assertEquals(159, lift.z);
            assertEquals(159, ferry.x);
            lift.reset();
            ferry.reset();
            lift.update(150);
            ferry.update(150);
            // The first update after reset leaves both at their start, 191, instead of going on
            // from 159.
            assertEquals(191, lift.z);
            assertEquals(191, ferry.x);
        });
    }

    @Test
    public void bossRageGrowsInShortFrames() throws Exception {
        Phone.run(() -> {
            SpriteTest.load();
            for (byte type = 0; type < 5; type++) {
                // All five boss types get one parameter "0", are forced into rage and are updated
                // 20 times at 50 ms, one second in all; rage must grow from such short frames.
                Boss b = Boss.create(SpriteTest.level, 600, 191, 16, type, new String[] {"0"});
                b.enraged = true;
                int before = b.rage;
                for (int i = 0; i < 20; i++)
                    b.update(50);
                assertTrue(b.getClass() + " rage grows", b.rage > before);
            }
        });
    }

    @Test
    public void shotsFlyOneStepPerFrame() throws Exception {
        Phone.run(() -> {
            SpriteTest.load();
            Fighter p = SpriteTest.level.player;
            // Type 0 stands 50 px and type 5 stands 60 px to the player's right; each is updated
            // until its gun shot turns active.
            Enemy droid = Enemy.create(SpriteTest.level, p.x + 50, p.z, p.y, (byte) 0, new String[0]);
            Enemy turret = Enemy.create(SpriteTest.level, p.x + 60, p.z, p.y, (byte) 5, new String[0]);
            Enemy[] shooters = {droid, turret};
            // One 50 ms frame is a third of 150 ms, so 10 px becomes 3 and 15 px becomes 5, both
            // negative because the shot flies left toward the player.
            int[] steps = {-3, -5}; // 10 and 15 px per 150 ms, toward the player
            for (int i = 0; i < 2; i++) {
                Enemy e = shooters[i];
                Sprite shot = (Sprite) Phone.get(e, "gun");
                for (int t = 0; !shot.isActive(); t++) {
                    assertTrue(t < 100);
                    e.update(50);
                }
                int x = shot.x;
                e.update(50);
                assertEquals(e.getClass() + " shot", steps[i], shot.x - x);
            }
        });
    }

    @Test
    public void markersMeetTheFeetDownward() {
        // The marker covers x from 100 to 140.
        Hitbox marker = new Hitbox();
        marker.x = 100;
        marker.width = 40;
        marker.y = 240;
        marker.height = 100;
        // The first two boxes differ only in z, 191 beside the pit and 206 fallen in; the third
        // starts at x 141, past the marker's right edge.
        assertFalse(marker.intersects(box(110, 191, 0)));   // standing beside a pit
        assertTrue(marker.intersects(box(110, 206, 0)));    // fallen in
        assertFalse(marker.intersects(box(141, 260, 0)));
    }

    @Test
    public void saveKeepsEveryFieldAndRefusesShortData() throws Exception {
        SaveState saved = new SaveState(null, null);
        saved.reset();
        // Fields are set away from their reset values, including a negative checkpointY, so that
        // the round trip has to carry each of them.
        saved.godModeUnlocked = saved.flawlessShown = true;
        saved.savedLevel = 7;
        saved.checkpointX = 480;
        saved.checkpointY = -1;
        saved.checkpointZ = 16;
        byte[] bytes = saved.getBytes();
        assertEquals(23, bytes.length);
        SaveState loaded = new SaveState(null, null);
        loaded.setBytes(bytes);
        assertArrayEquals(bytes, loaded.getBytes());
        try {
            // Ten bytes are fewer than the 23 written, so setBytes must throw IOException.
            loaded.setBytes(new byte[10]);
            assertTrue("short data must throw", false);
        } catch (java.io.IOException expected) {
        }
    }

    @Test
    public void linesAndPagesKeepEmptyPieces() {
        // Empty pieces between separators and after a trailing separator are kept; with an empty
        // separator the whole string comes back as one piece.
        assertArrayEquals(new String[] {"A", "", "B", ""}, MenuScene.splitLines("A\n\nB\n", "\n"));
        assertArrayEquals(new String[] {"A", "", "B", ""}, Level.split("A\n\nB\n", "\n"));
        assertArrayEquals(new String[] {"A|B"}, Level.split("A|B", ""));
    }

    @Test
    public void soundDataIsTypedByItsHeader() throws Exception {
        Phone.run(() -> {
            // The real MIDI resource and each header are typed by the detector; a RIFF header
            // without WAVE falls back to audio/midi.
            assertEquals("audio/midi", Settings.detectAudioMime(MenuScene.readResource("/sound0.mid")));
            assertEquals("audio/x-wav", Settings.detectAudioMime("RIFF0000WAVE".getBytes()));
            assertEquals("audio/amr", Settings.detectAudioMime("#!AMR".getBytes()));
            assertEquals("audio/midi", Settings.detectAudioMime("RIFF0000XXXX".getBytes()));
            assertEquals("audio/mp3", Settings.detectAudioMime(new byte[] {(byte) 0xFF, (byte) 0xFB, 0, 0}));
        });
    }

    @Test
    public void pickUpsFillUpToTheirBarAndStayWhenFull() throws Exception {
        Phone.run(() -> {
            Level level = Level.open(new Game().midlet, "/l0.lvl");
            while (!level.loadNext())
                ;
            Fighter p = level.player;
            // At full health restore returns false; from 10 it adds 50 to reach 60, and the next
            // 50 is capped at maxHealth while still returning true.
            assertFalse(p.restore(0, 50));
            p.health = 10;
            assertTrue(p.restore(0, 50));
            assertEquals(60, p.health);
            assertTrue(p.restore(0, 50));
            assertEquals(p.maxHealth, p.health);

            // A force pick-up placed on the player stays active while force is at 100, and at 60
            // it is taken and fills force to 100.
            PowerUp force = PowerUp.create(level, p.x, p.z, p.y, (byte) 1, null);
            p.force = 100;
            force.update(50);
            assertTrue(force.isActive());
            p.force = 60;
            force.update(50);
            assertFalse(force.isActive());
            assertEquals(100, p.force);
        });
    }
}

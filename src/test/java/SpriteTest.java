/*
 * Checks animation and drawing for each sprite class inside Phone.run. load makes a 176 by 220
 * offscreen image and opens level 0 through a new Game, loading until done; RulesTest reuses that
 * level. steps places a sprite at x 60, z 120 and walks it through its first states. For each
 * state it resets the frame, advances 100 ms at a time, expects frameIndex to count up from 0 and
 * wrap back to 0, and checks drawing. drawn clears the image to black, draws the sprite with no
 * offset and tests one pixel. glyph turns a character's pixels into text so that shapes can be
 * compared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Every sprite, loaded by the class that uses it, drawn in each state it can enter. */
public class SpriteTest {

    static Level level;
    private static Image screen;

    static void load() throws Exception {
        screen = Image.createImage(176, 220);
        level = Level.open(new Game().midlet, "/l0.lvl");
        while (!level.loadNext())
            ;
    }

    /** Steps the sprite through its first states, drawing every frame of each; state 0 must show. */
    static void steps(Sprite s, int states) {
        // frameCounts needs an entry for every state that is stepped.
        assertTrue(s.getClass() + " has a sequence for each state", s.frameCounts.length >= states);
        s.x = 60;
        s.z = 120;
        s.y = 0;
        for (int state = 0; state < states; state++) {
            s.state = state;
            s.resetFrame(state);
            for (int k = 0; k < s.frameCounts[state]; k++) {
                // Each 100 ms advance must move exactly one frame, and after the last frame the
                // index wraps to 0.
                assertEquals(k, s.frameIndex);
                // Only state 0 has to paint the sampled pixel.
                assertTrue(s.getClass() + " shows", drawn(s) || state > 0);
                s.advanceFrame(100);
            }
            assertEquals(0, s.frameIndex);
        }
    }

    static boolean drawn(Sprite s) {
        Graphics g = screen.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        s.draw(g, 0, 0);
        int[] pixel = new int[1];
        // Samples the centre column of the sprite, one row above z.
        screen.getRGB(pixel, 0, 1, s.x + s.width / 2, s.z - 1, 1, 1);
        // Alpha is masked off, so any colour other than black counts as drawn.
        return (pixel[0] & 0xffffff) != 0;
    }

    @Test
    public void fightersAndTheirHeads() throws Exception {
        Phone.run(() -> {
            load();
            for (byte type = 0; type < 4; type++) {
                // Each of the four fighter types needs a head image and 13 stepped states; type 0
                // also needs at least three frames in state 9.
                Fighter f = Fighter.create(level, 0, 191, 16, type, new String[0]);
                assertTrue(f.headImage != null);
                steps(f, 13);
            }
            assertTrue(Fighter.create(level, 0, 191, 16, (byte) 0, null).frameCounts[9] >= 3);
        });
    }

    /** Slowing down keeps the walk's frame index, so it must exist in the slow-down sequence. */
    @Test
    public void fightersSlowDownFromAnyWalkFrame() throws Exception {
        Phone.run(() -> {
            load();
            Fighter start = level.player;
            for (byte type = 0; type < 4; type++) {
                Fighter f = Fighter.create(level, start.x, start.z, start.y, type, new String[0]);
                f.update(50); // the checkpoint it starts in frees the keys
                // Key 54 enters state 3, and updates run until its last frame, with at most 20
                // tries.
                f.keyPressed(54);
                for (int i = 0; i < 20 && f.frameIndex < f.frameCounts[3] - 1; i++)
                    f.update(100);
                assertEquals(3, f.state);
                assertEquals(f.frameCounts[3] - 1, f.frameIndex);
                // The release switches to state 4 at that same frame index, and the sprite must
                // still draw.
                f.onKeyRelease(54);
                assertEquals(4, f.state);
                assertTrue(drawn(f));
            }
        });
    }

    @Test
    public void bossesAndTheirLightning() throws Exception {
        Phone.run(() -> {
            load();
            // Only type 3 gets a parameter, "0".
            String[][] params = { {}, {}, {}, {"0"}, {} };
            for (byte type = 0; type < 5; type++) {
                Boss b = Boss.create(level, 0, 191, 16, type, params[type]);
                assertTrue(b.head != null);
                steps(b, 9);
                if (b instanceof TyrannusBoss || b instanceof SidiousBoss) {
                    Lightning minion = (Lightning) Phone.get(b, "minion");
                    assertTrue(minion.frameCounts[0] >= 2);
                    // The minion's first sequence must be shorter than the boss's state 5
                    // sequence.
                    assertTrue(b.frameCounts[5] > minion.frameCounts[0]);
                    steps(minion, 1);
                }
            }
            // Type 3 with parameter "1" must still draw in state 7.
            SidiousBoss refilling = (SidiousBoss) Boss.create(level, 0, 191, 16, (byte) 3, new String[] {"1"});
            refilling.state = 7;
            assertTrue(drawn(refilling));
        });
    }

    @Test
    public void enemiesAndTheirShots() throws Exception {
        Phone.run(() -> {
            load();
            // Number of states stepped for each of the seven enemy types, in type order.
            int[] states = {5, 5, 5, 5, 5, 4, 3};
            for (byte type = 0; type < 7; type++) {
                Enemy e = Enemy.create(level, 0, 191, 16, type, new String[0]);
                steps(e, states[type]);
                if (e instanceof DroidEnemy) {
                    steps((Sprite) Phone.get(e, "gun"), 1);
                    Sprite blast = (Sprite) Phone.get(e, "blaster");
                    // A droid without a blaster skips this check; with one, the blaster needs more
                    // than one frame.
                    if (blast != null) {
                        assertTrue(blast.frameCounts[0] > 1);
                        steps(blast, 1);
                    }
                } else if (e instanceof GunPlatform) {
                    steps((Sprite) Phone.get(e, "gun"), 1);
                }
            }
        });
    }

    @Test
    public void platformsAndPowerUps() throws Exception {
        Phone.run(() -> {
            load();
            String[] range = {"95", "191", "8"};
            // Both moving platform types, 0 and 1, need two states; the health pick-up needs one
            // and the force pick-up two.
            steps(SpriteFactory.create(level, 0, 191, 16, (byte) 0, range), 2);
            steps(SpriteFactory.create(level, 0, 191, 16, (byte) 1, range), 2);
            PowerUp health = PowerUp.create(level, 0, 191, 16, (byte) 0, null);
            PowerUp force = PowerUp.create(level, 0, 191, 16, (byte) 1, null);
            steps(health, 1);
            steps(force, 2);
            health.state = 0;
            force.state = 1;
            assertTrue(drawn(health) && drawn(force));
            // The health pick-up in state 0 and the force pick-up in state 1 must start from
            // different frames.
            assertNotEquals(health.frameSequences[0][0], force.frameSequences[1][0]);
        });
    }

    @Test
    public void fontHasEveryCharacter() throws Exception {
        Phone.run(() -> {
            load();
            TextRenderer font = new TextRenderer();
            String all = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!\"'(),-./:?*#@";
            Set<String> glyphs = new HashSet<>();
            for (int i = 0; i < all.length(); i++) {
                // Each of the 50 characters must have a width above zero and a glyph no other
                // character shares.
                assertTrue(font.charWidth(all.charAt(i)) > 0);
                glyphs.add(glyph(font, all.charAt(i)));
            }
            assertEquals("every character has a shape of its own", all.length(), glyphs.size());
            // A space is as wide as '-', and '|' has no width.
            assertEquals(font.charWidth('-'), font.charWidth(' '));
            assertEquals(0, font.charWidth('|'));
            assertTrue(font.getHeight() > 0);
        });
    }

    /** The pixels one character leaves on a black cell, as text. */
    static String glyph(TextRenderer font, char c) {
        Graphics g = screen.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        font.drawString(g, String.valueOf(c), 0, 0);
        // The cell is charWidth wide and getHeight high, read from the image's top-left corner one
        // row after another.
        int[] cell = new int[font.charWidth(c) * font.getHeight()];
        screen.getRGB(cell, 0, font.charWidth(c), 0, 0, font.charWidth(c), font.getHeight());
        return Arrays.toString(cell);
    }
}

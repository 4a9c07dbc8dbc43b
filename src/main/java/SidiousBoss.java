import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Boss that uses the Sidious sprites.
 */
public class SidiousBoss extends Boss {

    /** Secondary sprite shown during the cast animation. */
    private Lightning minion;

    /** Used to alternate between the two minion frames and restore modes. */
    private boolean alternate;

    /**
     * Creates a new Boss with the given initial position (in pixels).
     *
     * @param level the level that contains this Boss
     * @param x the initial x-coordinate of the Boss (in pixels)
     * @param y the initial y-coordinate of the Boss (in pixels)
     * @param relativeHeight the third position value passed to the Boss
     * @param parameters level parameters; a non-zero first value makes the Boss enraged
     */
    public SidiousBoss(Level level, int x, int y, int relativeHeight, String[] parameters) {
        // Position values are passed through unchanged; the fight settings below replace whatever
        // the superclass set.
        super(level, x, y, relativeHeight);
        // Throws if parameters is empty or its first value is not an integer.
        enraged = Integer.parseInt(parameters[0]) != 0;

        health = 10 * 7;
        maxHealth = health;
        rage = 50;
        rageGain = 14;
        maxRage = 100;

        lightDamage = 30;
        heavyDamage = 40;
        lightReach = 22;

        arenaLeft = 11 * 44;
        heavyReach = 72;
        // Must be recomputed if heavyReach changes; 72 * 72 gives 5184.
        arenaRight = heavyReach * heavyReach;

        attackChance = 2;
        speed = 13;

        minion = new Lightning(this, level, 0, 0, 0);

        loadSprite("/sidious.spr", true);
        // A missing or unreadable head image leaves head null, so anything drawing it has to allow
        // for null.
        try {
            head = Image.createImage("/head_sidious.png");
        } catch (Exception e) {
            head = null;
        }
        setState(0);
        facingLeft = true;
    }

    /**
     * Renders the Boss to the given Graphics context at the specified (x, y)
     * location
     *
     * @param graphics the Graphics context to render to
     * @param x the x-coordinate to render to
     * @param y the y-coordinate to render to
     */
    @Override
    public void draw(Graphics graphics, int x, int y) {
        // State 7 has no frames of its own. It borrows the last frame of the cast animation (state
        // 5), where the lightning is visible, and then restores 7 so update and setState still see
        // state 7.
        if (state == 7) {
            positionMinion();

            // draw using the cast animation, then restore the state
            state = STATE_ATTACK3;
            // Jumps to the first lightning frame. For example, with a cast of 10 frames and a
            // lightning of 4, this gives frame 6.
            frameIndex = frameCounts[state] - minion.frameCounts[0];
            // Flips the minion frame on every draw. The same flag picks the restore mode in
            // takeDamage, so drawing in state 7 changes that choice.
            minion.frameIndex = alternate ? 0 : 1;
            alternate = !alternate;

            super.draw(graphics, x, y);

            if (state == STATE_ATTACK3) {
                int lightningFrameIndex = frameCounts[state] - minion.frameCounts[0];
                if (frameIndex >= lightningFrameIndex) {
                    minion.draw(graphics, x, y);
                }
            }
            state = 7;
        } else {
            super.draw(graphics, x, y);
            if (state == STATE_ATTACK3) {
                int lightningFrameIndex = frameCounts[state] - minion.frameCounts[0];
                if (frameIndex >= lightningFrameIndex) {
                    minion.draw(graphics, x, y);
                }
            }
        }
    }

    /**
     * Sets the state of the Sidious.
     *
     * @param state the new state
     */
    @Override
    protected void setState(int state) {
        // State and animation are applied first. State 8 bypasses the superclass and only sets the
        // stun and cooldown timers.
        this.state = state;
        applyAnimation();
        if (this.state == STATE_RAGE) {
            stunTimer = 600;
            cooldown = 450;
        } else {
            super.setState(state);
        }
    }

    /**
     * Updates the Sidious to a new point in the animation
     *
     * @param elapsedTime the elapsed time since the previous update, in
     * milliseconds
     */
    @Override
    public void update(long elapsedTime) {
        super.update(elapsedTime);
        if (state == STATE_ATTACK3) {
            int lightningFrameIndex = frameCounts[state] - minion.frameCounts[0];
            if (frameIndex >= lightningFrameIndex) {
                // The minion is placed only on the first lightning frame, so it stays put while
                // its own animation runs.
                if (frameIndex == lightningFrameIndex) {
                    positionMinion();
                }
                minion.update(elapsedTime);
            }
        }
        // 1000 ms adds 14; the remainder carries over, so short updates add up too.
        growRage(elapsedTime * 14);
        if (rage > 100) {
            rage = 100;
        }
    }

    /**
     * Takes a single hit from a weapon
     */
    @Override
    public void takeDamage(int damage) {
        Sprite player = level.player;
        // Force is drained on every hit, even when no damage is applied.
        level.player.force -= 3;
        if (player.state == 8) {
            super.takeDamage(damage);
            // While enraged, health refills to 70 on reaching zero, so damage alone never ends the
            // fight. The player's restore alternates between modes 0 and 1.
            if (enraged && health <= 0) {
                health = 70;
                if (alternate) {
                    level.player.restore(0, 70);
                } else {
                    level.player.restore(1, 70);
                }
                alternate = !alternate;
            }
        } else if (facesPlayer() && level.random.nextInt() % attackChance == 0 && state == 0) {
            setState(STATE_ATTACK1);
        }
    }

    /**
     * Always true while enraged, otherwise defers to the superclass.
     *
     * @return true if active, false otherwise
     */
    @Override
    public boolean isActive() {
        if (enraged) {
            return true;
        }
        return super.isActive();
    }

    /**
     * Gets whether the character is alive or not
     *
     * @return true if the character is alive, false otherwise
     */
    @Override
    public boolean isAlive() {
        // While enraged, the fight ends only when the player reaches the exit marker.
        if (enraged) {
            return !level.exitMarker.intersects(level.player);
        }
        return super.isAlive();
    }

    /**
     * Resets this Boss to its initial state.
     */
    @Override
    public void reset() {
        super.reset();
        minion.reset();
    }

    /**
     * Places the minion 11 pixels beside the Boss, on the side it faces.
     */
    private void positionMinion() {
        minion.reset();
        if (facingLeft) {
            // Leaves an 11-pixel gap. For example, x 100 with a minion width of 30 gives 59.
            minion.x = x - minion.width - 11;
        } else {
            minion.x = x + width + 11;
        }
        // Keeps minion.z - minion.height equal to z - height.
        minion.z = z - height + minion.height;
        minion.y = y;
        minion.facingLeft = facingLeft;
    }
}

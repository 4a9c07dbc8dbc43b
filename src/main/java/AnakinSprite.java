/*
 * Sets up a boss whose stats, sprite, state-to-animation table and head image are fixed in the
 * constructor. Afterwards the Boss update loop drives it. Here, rage grows over time, strafing
 * happens in state 5, and setState handles STATE_RAGE itself while passing every other state to
 * Boss. takeDamage decides between a hit and a counter-attack from the player's state. The boss
 * only moves sideways through move once its health has reached 0.
 */
import javax.microedition.lcdui.Image;

public class AnakinSprite extends Boss
{

    /**
     * All stats are set before loadSprite, and the frame tables are rebuilt only after the sprite
     * has filled frameSequences and frameCounts.
     */
    public AnakinSprite(Level level, int x, int y, int z)
    {
        super(level, x, y, z);
        enraged = true;
        health = 85;
        maxHealth = 85;
        rage = 50;
        rageGain = 14;
        maxRage = 100;
        lightDamage = 28;
        heavyDamage = 35;
        lightReach = 22;
        arenaLeft = 484;
        heavyReach = 40;
        arenaRight = 1600;
        attackChance = 2;
        speed = 11;
        loadSprite("/anakin.spr", true);
        // The new tables have nine entries, one per state. Each entry reuses a sequence from the
        // loaded sprite: states 0 and 8 share sequence 0, and states 6 and 7 share sequence 12.
        byte abyte0[][] = new byte[9][];
        byte abyte1[] = new byte[9];
        abyte0[0] = frameSequences[0];
        abyte1[0] = frameCounts[0];
        abyte0[1] = frameSequences[11];
        abyte1[1] = frameCounts[11];
        abyte0[2] = frameSequences[9];
        abyte1[2] = frameCounts[9];
        // abyte0[2] is the same array object as frameSequences[9], not a copy. This write
        // therefore changes that loaded sequence in place, setting its first three frames to frame
        // 0 of sequence 10.
        abyte0[2][0] = abyte0[2][1] = abyte0[2][2] = frameSequences[10][0];
        abyte0[3] = frameSequences[3];
        abyte1[3] = frameCounts[3];
        abyte0[4] = frameSequences[6];
        abyte1[4] = frameCounts[6];
        abyte0[5] = frameSequences[8];
        abyte1[5] = frameCounts[8];
        abyte0[6] = frameSequences[12];
        abyte1[6] = frameCounts[12];
        abyte0[7] = frameSequences[12];
        abyte1[7] = frameCounts[12];
        abyte0[8] = frameSequences[0];
        abyte1[8] = frameCounts[0];
        // From here on, frameCounts is indexed by state, as update does with frameCounts[state],
        // so states must stay within 0 to 8.
        frameSequences = abyte0;
        frameCounts = abyte1;
        try
        {
            head = Image.createImage("/head_anakin.png");
        }
        catch(Exception exception)
        {
            head = null;
        }
        setState(0);
        facingLeft = true;
    }

    public void takeDamage(int damage)
    {
        // The player gains 3 force on every call, including calls where no damage lands.
        level.player.force += 3;
        // Damage lands only while the player is in state 8. Health clamps at 0 and text 0 starts
        // once. Otherwise, facing the player and while idle, there is a 1-in-attackChance chance (about
        // half with 2) of moving to state 2.
        if(level.player.state == 8)
        {
            if(health > 0)
            {
                health -= damage;
                if(health <= 0)
                {
                    health = 0;
                    level.startText(0);
                }
            }
            setState(STATE_HURT);
        } else
        if(facesPlayer() && level.random.nextInt() % attackChance == 0 && state == 0)
            setState(STATE_ATTACK1);
    }

    /**
     * Moves sideways only when health is exactly 0. A positive dx steps right through map mode 2.
     * Otherwise the step goes left through mode 3 with the distance made positive, and a dx of 0
     * asks for 0.
     */
    public void move(int dx)
    {
        if(health == 0)
            if(dx > 0)
                x += level.tiles.getMoveLimit(this, 2, dx);
            else
                x -= level.tiles.getMoveLimit(this, 3, -dx);
    }

    /**
     * applyAnimation runs for every state before the branch. Entering STATE_RAGE sets a 35 stun
     * timer and a 450 cooldown. It also sets retreating when the boss is right of the player (x -
     * player.x > 0), which later makes strafe move left.
     */
    protected void setState(int newState)
    {
        state = newState;
        applyAnimation();
        if(state == STATE_RAGE)
        {
            stunTimer = 35L;
            cooldown = 450L;
            if(x - level.player.x > 0)
                retreating = true;
            else
                retreating = false;
        } else
        {
            super.setState(newState);
        }
    }

    /**
     * Steps right through map mode 2, or left through mode 3 when retreating. If the map then
     * reports a positive slide distance under the new position, x goes back to where it was, so
     * that step is cancelled.
     */
    public void strafe(int distance)
    {
        int lastX = x;
        if(!retreating)
            x += level.tiles.getMoveLimit(this, 2, distance);
        else
            x -= level.tiles.getMoveLimit(this, 3, distance);
        if(level.tiles.getSlideDistance(this) > 0)
            x = lastX;
    }

    public void update(long elapsedTime)
    {
        // Boss.update runs first, so the rage and strafing below act on the state it leaves
        // behind.
        super.update(elapsedTime);
        if(enraged)
        {
            // Rage grows 14 per 1000 ms and is capped at 100. The remainder carries over, so
            // 50 ms frames add 14 a second too.
            growRage(elapsedTime * 14L);
            if(rage > 100)
                rage = 100;
        }
        // Strafing stops once frameIndex reaches the end of the state-5 sequence, even if the
        // state has not changed yet.
        if(state == STATE_ATTACK3 && frameIndex < frameCounts[state])
        {
            // In state 5 the boss strafes 5 per 150 ms, e.g. 300 ms gives 10.
            strafe((int)((5L * elapsedTime) / 150L));
        }
    }

    private boolean retreating;
}

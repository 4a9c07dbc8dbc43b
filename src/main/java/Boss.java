/*
 * Shared boss behaviour: a per-frame state machine in update drives movement, attacks and rage,
 * and setState resets timers whenever the state changes. Each frame, update advances the
 * animation. It then waits out cooldown or stunTimer, retreats or approaches through
 * moveAwayFromPlayer and moveTowardPlayer, or hands over to the next state on the last animation
 * frame. Attack states call attackPlayer, which tests reach with collidesWithPlayer. Subclasses
 * set the stats in their constructors and may override setState, update and takeDamage, while draw
 * adds the health and rage bars after the sprite.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Boss extends Enemy
{

	protected int health;
	protected int maxHealth;
	protected int rage;
	protected int rageGain;
	// Rage growth times 1000 not yet added to rage, so short frames still add up.
	private long rageCarry;
	protected int maxRage;
	protected int lightDamage;
	protected int lightReach;
	protected int heavyDamage;
	protected int heavyReach;
	protected int arenaLeft;
	protected int arenaRight;
	protected int speed;
	/**
	 * attackChance is used by subclasses as a modulus that sets the odds of a counterattack.
	 */
	protected int attackChance;
	protected Image head;
    protected boolean enraged;
    /**
     * cooldown and stunTimer count down by elapsedTime, in milliseconds.
     */
    protected long cooldown;
    protected long stunTimer;
    /**
     * dashed limits the heavy hit to one per rage attack; setState(STATE_ATTACK3) clears it.
     */
    protected boolean dashed;

	/**
	 * Maps a type code from 0 to 4 to a boss subclass; any other code gives null, and only case 3
	 * receives param.
	 */
	public static Boss create(Level stage, int x, int y, int z, byte type, String[] param)
	{
		switch (type) {
		case 0:
			return new TyrannusBoss(stage, x, y, z);
		case 1:
			return new GrievguardBoss(stage, x, y, z);
		case 2:
			return new Grievous(stage, x, y, z);
		case 3:
			return new SidiousBoss(stage, x, y, z, param);
		case 4:
			return new AnakinSprite(stage, x, y, z);
		}
		return null;
	}

	/**
	 * State 7 is the dead state, set after the dying animation ends or when a type 1 marker is
	 * touched.
	 */
	public boolean isAlive()
	{
		return state != 7;
	}

	/**
	 * A hit that leaves health at or below zero starts the dying animation; any other hit plays
	 * the hurt animation, which update ends by returning to state 3.
	 */
	public void takeDamage(int damage)
	{
		
	    health = health - damage;
		if (health <= 0)
            setState(STATE_DYING);
		else
            setState(STATE_HURT);
	}

	public boolean isActive()
	{
		// 22500 is 150 squared, so the boss counts as active only while alive and within 150 units
		// of the player.
		return state != 7 && distanceSquared(level.player) < 22500;
	}

	public void draw(Graphics g, int camX, int camY)
	{
		super.draw(g, camX, camY);
		drawHealthBar(g);
	}

	public void update(long elapsedTime)
	{
        // While the level's start marker exists and is inactive, the boss does nothing, not even
        // animate.
        if( level.startMarker != null && ! level.startMarker.active )
            return;
		advanceFrame(elapsedTime);

        switch (state) {
            case 0:{
                // State 0 waits until cooldown runs out, then switches to state 3.
                if (cooldown > 0L)
                    cooldown = cooldown - elapsedTime;
                else
                    setState(3);
                break;
            }
            case STATE_HURT:{
                if (frameIndex == frameCounts[state] - 1)
                    setState(3);
                break;
            }
            case STATE_ATTACK1:{
                // At the end of the wind-up, full rage with the player in heavy reach starts the
                // rage attack; otherwise a player in light reach gets a light attack, and a player
                // out of reach is chased.
                if (frameIndex == frameCounts[state] - 1)
                    if (rage == maxRage && collidesWithPlayer(heavyReach))
                        setState(STATE_RAGE);
                    else if (collidesWithPlayer(lightReach))
                        setState(4);
                    else
                        setState(3);
                break;
            }
            case 3:{
                // During cooldown the boss backs off, and if its x did not change the cooldown
                // ends at once; at speed 8, for example, a frame under 19 ms gives a step of 0 and
                // counts as not moving.
                if (cooldown > 0L) {
                    cooldown = cooldown - elapsedTime;
                    if (moveAwayFromPlayer(elapsedTime))
                        cooldown = 0L;
                } else if (rage == maxRage && collidesWithPlayer(heavyReach))
                    setState(STATE_RAGE);
                else if (collidesWithPlayer(lightReach))
                    setState(4);
                else
                    moveTowardPlayer(elapsedTime);
                break;
            }
            case 4:{
                // The light hit is resolved only on the last frame, and each landed hit adds
                // rageGain capped at maxRage, e.g. 96 plus 12 gives 100; hit or miss, the boss
                // returns to state 0.
                if (frameIndex == frameCounts[state] - 1) {
                    if (attackPlayer(lightDamage, lightReach, false)) {
                        rage = rage + rageGain;
                        if (rage > maxRage)
                            rage = maxRage;
                    }
                    setState(0);
                }
                break;
            }
            case STATE_ATTACK3:{
                // From the middle frame on, e.g. frame 4 of 8, each frame tries the forced heavy
                // hit until it lands once.
                if (frameIndex >= frameCounts[state] / 2) {
                    if (!dashed && attackPlayer(heavyDamage, heavyReach, true))
                        dashed = true;
                    if (frameIndex == frameCounts[state] - 1)
                        setState(0);
                }
                break;
            }
            case STATE_DYING:{
                if (frameIndex == frameCounts[state] - 1)
                    setState(7);
                break;
            }
            case STATE_RAGE: {
                // The rage wind-up holds still until stunTimer runs out, then starts the heavy
                // attack.
                if (stunTimer > 0L)
                    stunTimer -= elapsedTime;
                else
                    setState(STATE_ATTACK3);
                break;
            }
        }
        // Touching the player from behind while the player is in state 0 and not blocking deals
        // half lightDamage, e.g. 10 for 20, on every frame this holds.
        if (isAlive() && overlaps(level.player) && !level.player.isBlocking() && level.player.state == 0 && !facesPlayer()){
            boolean playerRight = level.player.x >= x && !level.player.facingLeft || level.player.x <= x && level.player.facingLeft;
            level.player.hit(lightDamage / 2, playerRight);
        }
		// Moves z by up to 30 per 150 ms along tile direction 1, clipped by the tiles; a 50 ms
		// frame asks for 10.
		z += level.tiles.getMoveLimit(this, 1, (int)(30L * elapsedTime) / 150);
		// Touching any marker of type 1 kills the boss outright and skips the dying animation.
		for (int i = 0; i < level.markerCount; i++)
		{
			Hitbox marker = level.markers[i];
			if (marker.intersects(this) && marker.type == 1)
                setState(7);
		}

	}

	/**
	 * Adds growth / 1000 to rage and keeps the remainder for the next call, so 50 ms frames at 14
	 * per second add 14 a second too.
	 */
	protected void growRage(long growth)
	{
		rageCarry += growth;
		rage += rageCarry / 1000L;
		rageCarry %= 1000L;
	}

	public void reset()
	{
		// Rage restarts at half, e.g. 60 of 120, and setState(0) re-arms stunTimer and cooldown.
		health = maxHealth;
		rage = maxRage / 2;
		x = startX;
		z = startZ;
		y = startY;
		setState(0);
	}

	protected Boss(Level stage, int x, int y, int z)
	{
		super(stage, x, y, z);
	}

	protected void setState(int newState)
	{
		// The switch cases fall through. Entering state 5 clears rage and dashed, then turns to
		// face the player as state 4 does. Entering 0 or 8 sets stunTimer to 800 and then, as
		// state 3 does, sets cooldown to 450.
		state = newState;
		applyAnimation();
		switch (state)
		{
		case STATE_ATTACK3:
			rage = 0;
			dashed = false;
		case 4:
			if (!facesPlayer())
				facingLeft = !facingLeft;
			break;

        case 0:
        case STATE_RAGE:{
            stunTimer = 800L;
        }
		case 3:
            cooldown = 450L;
			break;
		}
	}

	/**
	 * A player at exactly the boss's x counts as faced from either direction.
	 */
	protected boolean facesPlayer()
	{
		return facingLeft && level.player.x <= x || !facingLeft && level.player.x >= x;
	}

	/**
	 * Steps toward the player along x, then along the depth axis y, each by speed per 150 ms
	 * clipped by the tiles; speed 9 over 100 ms asks for 6. Codes 2 and 3 raise and lower x, and 4
	 * and 5 lower and raise y.
	 */
	protected void moveTowardPlayer(long elapsedTime)
	{
		int dx = x - level.player.x;
		int dz = y - level.player.y;
        int prevX = x;
		if (dx > 0)
		{
            x -= level.tiles.getMoveLimit(this, 3, (int)(speed * elapsedTime) / 150);
			facingLeft = true;
		} else
		if (dx < 0)
		{
            x += level.tiles.getMoveLimit(this, 2, (int)(speed * elapsedTime) / 150);
			facingLeft = false;
		}
		// Any slide distance after the x step undoes it, so only the y step takes effect this
		// frame.
		if( level.tiles.getSlideDistance( this ) > 0 )
			x = prevX;
		if (dz > 0)
			y -= level.tiles.getMoveLimit(this, 4,  (int)(speed * elapsedTime) / 150);
		else
		if (dz < 0)
			y += level.tiles.getMoveLimit(this, 5,  (int)(speed * elapsedTime) / 150);
	}

	/**
	 * Steps away from the player in the mirror image of moveTowardPlayer and returns true when x
	 * did not change, which includes standing at the player's x or having the step undone by a
	 * slide.
	 */
	protected boolean moveAwayFromPlayer( long time)
	{
		int dx = x - level.player.x;
		int dz = y - level.player.y;
		int prevX = x;
		if (dx < 0)
		{
			x -= level.tiles.getMoveLimit(this, 3, (int)( speed * time) / 150);
			facingLeft = true;
		} else
		if (dx > 0)
		{
			x += level.tiles.getMoveLimit(this, 2, (int)( speed * time )/ 150);
			facingLeft = false;
		}
		if( level.tiles.getSlideDistance( this ) > 0 )
			x = prevX;
		
		if (dz < 0)
			y -= level.tiles.getMoveLimit(this, 4, (int)( speed * time )/ 150);
		else
		if (dz > 0)
			y += level.tiles.getMoveLimit(this, 5, (int)( speed * time) / 150);
		return x == prevX;
	}

	/**
	 * The attack box reaches out from the boss's left edge when facing left, or past x plus width
	 * when facing right. It spans z - height to z vertically and y plus or minus width / 4 in
	 * depth, e.g. 10 either side for width 40. Touching edges count as overlap.
	 */
	protected boolean collidesWithPlayer(int reach)
	{
		Sprite p = level.player;
        int x1 = facingLeft ? x - reach : x;
        int x2 = facingLeft ? x : x + width + reach;
		int y1 = z - height;
		int y2 = z;
		int z1 = y - width / 4;
		int z2 = y + width / 4;
		int px1 = p.x;
		int px2 = p.x + p.width;
		int py1 = p.z - p.height;
		int py2 = p.z;
		int pz1 = p.y - p.width / 4;
		int pz2 = p.y + p.width / 4;
		if (x1 <= px2 && x2 >= px1 && y1 <= py2 && y2 >= py1 && z1 <= pz2 && z2 >= pz1)
			return true;
		else
			return false;
	}

	protected boolean attackPlayer(int damage, int reach, boolean force)
	{
		Fighter p = level.player;
        // playerRight is true when the player faces away from the boss along x, and it is passed
        // on to hit.
        boolean playerRight = level.player.x >= x && !level.player.facingLeft || level.player.x <= x && level.player.facingLeft;
		boolean behindBoss = !playerRight && p.facingLeft && !facingLeft || !playerRight && !p.facingLeft && facingLeft ;
		// Without force, a blocking player who matches behindBoss is not hit.
		if (p.isBlocking() && behindBoss && !force)
			return false;
		// Forced or not, the player must be inside the reach box to be hit.
		if (!collidesWithPlayer(reach))
			return false;
        p.hit(damage, playerRight);
		return true;
	}

	protected void drawHealthBar(Graphics g)
	{
		int x;
		if (head != null)
		{
			// With a head image the bars sit beside the HUD frame; without one, x is placed so the
			// 30 px bars end exactly at the screen's right edge.
			x = MusicPlayer.screenWidth - level.hudImage.getWidth();
			g.drawImage(level.hudImage, x, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(head, x, 0, Graphics.TOP | Graphics.LEFT);
		} else
		{
			x = MusicPlayer.screenWidth - 31 - 30;
		}
		g.setColor(0x400000);
		g.fillRect(x + 31, 5, 30, 3);
		g.setColor(0xf00000);
		// Fill widths scale to 30 px, e.g. health 20 of 40 draws 15 px.
		g.fillRect(x + 31, 5, (30 * health) / maxHealth, 3);
		g.setColor(0x004040);
		g.fillRect(x + 31, 10, 30, 3);
		g.setColor(0x00c0c0);
		g.fillRect(x + 31, 10, (30 * rage) / maxRage, 3);
		// At full rage the flag flips on every draw, so every other frame covers the rage bar with
		// its dark background and the bar blinks.
		if (rage == maxRage)
		{
            flash = !flash;
			if (flash)
			{
				g.setColor(0x004040);
				g.fillRect(x + 31, 10, 30, 3);
			}
		}
	}

	/**
	 * Other states appear as literals: 0 waits out cooldown, 3 retreats or approaches, 4 is the
	 * light attack and 7 is dead.
	 */
	protected static final int STATE_HURT = 1;
	protected static final int STATE_ATTACK1 = 2;
	protected static final int STATE_ATTACK3 = 5;
	protected static final int STATE_DYING = 6;
	protected static final int STATE_RAGE = 8;
	protected boolean flash;

}

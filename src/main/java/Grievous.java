/*
 * A boss that takes damage only while the player is in state 8; any other hit drains player force
 * and may start a counterattack. Rage grows over time up to 120. The dash in state 5 uses the side
 * recorded at wind-up and moves 9 px per 150 ms. Its HUD shows only the health bar.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Grievous extends Boss
{

	public void draw(Graphics g, int camX, int camY)
	{
		super.draw(g, camX, camY);
	}

	protected void drawHealthBar(Graphics g)
	{
		int x;
		if (head != null)
		{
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
		g.fillRect(x + 31, 5, (30 * health) / maxHealth, 3);
	}

	public void takeDamage(int damage)
	{
		Sprite p = level.player;
		// Every call costs the player 3 force, even when the boss takes no damage.
		level.player.force -= 3;
		if (p.state == 8)
			super.takeDamage(damage);
		else
		if (facesPlayer() && level.random.nextInt() % attackChance == 0){
		if (state == 0)
			setState(STATE_ATTACK1);
		}
	}

	protected void setState(int newState)
	{
		

		state = newState;
		applyAnimation();
		// The wind-up keeps its direction in dashLeft and stuns for 700 ms instead of 800.
		if (state == STATE_RAGE)
		{
			stunTimer = 700L;
			cooldown = 450L;
			
			// A player at the same x leads to a dash to the right.
			if (x - level.player.x > 0)
				dashLeft = true;
			else
				dashLeft = false;
		} else
		{
			super.setState(newState);
		}
	}

	public void step(int dist)
	{
		if (!dashLeft)
		{
			x += level.tiles.getMoveLimit(this, 2, dist);
		} else
		{
			x -= level.tiles.getMoveLimit(this, 3, dist);
		}
	}

	public void update(long elapsedTime)
	{
		super.update(elapsedTime);
		if (enraged)
		{
			// nextInt() % 10 lies in -9..9, so rage grows 5 to 23 per second. It is capped at 120,
			// matching maxRage. The remainder carries over to the next frame.
			growRage((14 + level.random.nextInt() % 10) * elapsedTime);
			if (rage > 120)
				rage = 120;
		}
		// The dash step asks for 9 px per 150 ms, e.g. 6 over 100 ms, clipped by the tiles.
		if (state == STATE_ATTACK3 && frameIndex < frameCounts[state])
			step((int)(9L * elapsedTime / 150L));
	}

	public Grievous(Level level, int x, int y, int z)
	{
		super(level, x, y, z);
		// enraged turns on the time-based rage growth in update.
		enraged = true;
		health = 50;
		maxHealth = 50;
		rage = 0;
		rageGain = 14;
		maxRage = 120;
		lightDamage = 28;
		heavyDamage = 35;
		lightReach = 22;
		arenaLeft = 484;
		heavyReach = 30;
		arenaRight = 900;
		attackChance = 2;
		speed = 9;
		loadSprite("/grievous.spr", true);
		try
		{
			head = Image.createImage("/head_grievous.png");
		}
		catch (Exception ex)
		{
			head = null;
		}
		setState(0);
		facingLeft = true;
	}

	private boolean dashLeft;
}

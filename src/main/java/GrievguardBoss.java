/*
 * A boss that takes damage only while the player is in state 8; any other hit drains player force
 * and may start a counterattack. Its rage also grows with time. At full rage the wind-up records
 * the player's side, and the dash in state 5 moves the boss that way on each frame. Its HUD shows
 * only the health bar.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GrievguardBoss extends Boss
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

	protected void setState(int newState)
	{
		
		state = newState;
		applyAnimation();
		// Rage records the side of the player at wind-up in dashLeft, so the dash keeps that
		// direction.
		if (state == STATE_RAGE)
		{
			stunTimer = 800L;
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
			// nextInt() % 5 lies in -4..4, so rage grows 8 to 16 per second. For example, 12 over
			// 500 ms adds 6. The remainder carries over to the next frame. It is capped at 100.
			growRage((12 + level.random.nextInt() % 5) * elapsedTime);
			if (rage > 100)
				rage = 100;
		}
		// Each frame of the heavy attack moves the boss 8 px per 150 ms, e.g. 4 over 75 ms.
		if (state == STATE_ATTACK3 && frameIndex < frameCounts[state])
		{
			step((int)(8L * elapsedTime / 150L));
        }
	}

	public void takeDamage(int damage)
	{
		Sprite p = level.player;
		// Every call costs the player 3 force, even when the boss takes no damage.
		level.player.force -= 3;
		if (p.state == 8)
			super.takeDamage(damage);
		else
		if (facesPlayer() && level.random.nextInt() % attackChance == 0)
		if (state == 0)
			setState(STATE_ATTACK1);
	}

	public GrievguardBoss(Level level, int x, int y, int z)
	{
		super(level, x, y, z);
		// enraged turns on the time-based rage growth in update.
		enraged = true;
		health = 40;
		maxHealth = 40;
		rage = 0;
		rageGain = 12;
		maxRage = 100;
		lightDamage = 20;
		heavyDamage = 30;
		lightReach = 22;
		arenaLeft = 484;
		heavyReach = 30;
		arenaRight = 900;
		attackChance = 2;
		speed = 8;
		loadSprite("/grievguard.spr", true);
		try
		{
			head = Image.createImage("/head_grievguard.png");
		}
		catch (Exception ex)
		{
			head = null;
		}
		setState(0);

		// The boss starts facing left; setState(0) does not change facing.
		facingLeft = true;
	}

	private boolean dashLeft;

}

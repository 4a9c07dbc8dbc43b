/*
 * Defines a boss that is enraged from construction, with fixed stats, the Tyrannus sprite and head
 * image, and a Lightning minion. The minion shares the last frames of the STATE_ATTACK3 animation:
 * update places it once when those frames begin and then advances it, and draw renders it over the
 * boss for those frames. Rage keeps growing while enraged, capped at 100.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Boss using the Tyrannus sprites, with a lightning cast in state 5.
 */
public class TyrannusBoss extends Boss {
    /**
     * Lightning sprite, drawn and advanced only while STATE_ATTACK3 is in its last
     * minion.frameCounts[0] frames.
     */
    private Lightning minion;
    
    protected TyrannusBoss(Level level, int x, int y, int relativeHeight) {
        super(level, x, y, relativeHeight);
        enraged = true;

        health = 10 * 5;
        maxHealth = health;
        rage = 50;
        rageGain = 12;
        maxRage = 100;

        lightDamage = 20;
        heavyDamage = 30;
        lightReach = 22;
        arenaLeft = 11 * 44;
        heavyReach = 72;
        // Follows heavyReach, so 72 * 72 gives 5184; recompute it if heavyReach changes.
        arenaRight = heavyReach * heavyReach;
        attackChance = 2;
        speed = 10;
        minion = new Lightning(this, level, 0, 0, 0);

        loadSprite("/tyrannus.spr", true);
        try {
            head = Image.createImage("/head_tyrannus.png");
        } catch (Exception e) {
            head = null;
        }
        setState(0);
        facingLeft = true;
        
    }
    
    public void draw(Graphics graphics, int x, int y) {
        super.draw(graphics, x, y);
        if (state == STATE_ATTACK3) {
            // With, say, 8 attack frames and a 3-frame minion, the lightning shows from frame 5
            // onward.
            int lightningFrameIndex = frameCounts[state] - minion.frameCounts[0];
            if (frameIndex >= lightningFrameIndex) {
                minion.draw(graphics, x, y);
            }
        }
    }
    
    protected void setState(int newState) {
        this.state = newState;
        this.applyAnimation();
        // The rage state only sets these timers and skips the superclass handling that other
        // states get.
        if (this.state == STATE_RAGE) {
            stunTimer = 650;
            cooldown = 450;
        } else {
            super.setState(newState);
        }
    }
    
    public void update(long elapsedTime) {
        super.update(elapsedTime);
        if (state == STATE_ATTACK3) {
            int lightningFrameIndex = frameCounts[state] - minion.frameCounts[0];
            if (frameIndex >= lightningFrameIndex) {
                // Placed only on the first lightning frame, so it stays put while the cast plays.
                if (frameIndex == lightningFrameIndex) {
                    positionMinion();
                }
                minion.update(elapsedTime);
            }
        }
        if (enraged) {
            // 1000 ms adds 12; the remainder carries over, so short updates add up too.
            growRage(elapsedTime * 12L);
            if (this.rage > 100) {
                this.rage = 100;
            }
        }
    }
    
    public void takeDamage(int damage) {
        Sprite playerSprite = this.level.player;
        // Every hit drains 3 force; damage lands only while the player sprite is in state 8,
        // otherwise an idle boss facing the player may strike back.
        level.player.force -= 3;
        if (playerSprite.state == 8) {
            super.takeDamage(damage);
        } else if (this.facesPlayer() && this.level.random.nextInt() % this.attackChance == 0 && this.state == 0) {
            this.setState(STATE_ATTACK1);
        }
    }
    
    public void reset() {
        super.reset();
        minion.reset();
    }
    
    private void positionMinion() {
        minion.reset();
        if (this.facingLeft) {
            minion.x = this.x - minion.width - 11;
        } else {
            minion.x = this.x + this.width + 11;
        }
        minion.z = this.z - this.height + minion.height;
        minion.y = this.y;
        minion.facingLeft = this.facingLeft;
    }
}

/*
 * Player character with run speed 14, deceleration 7, reach 50, 80 health and attack damages 8 and
 * 17; it loads its sprite and head image and starts idle, facing right, at full health.
 */
import javax.microedition.lcdui.Image;

public class Mace extends Fighter {
    
    public Mace(Level level, int x, int y, int z) {
        super(level, x, y, z);
        runSpeed = 14;
        deceleration = runSpeed / 2;
        attackWidth = 50;
        maxHealth = 80;
        attackDamage = 8;
        heavyDamage = 17;
        loadSprite("/mace.spr", true);
        
        try {
            this.headImage = Image.createImage("/head_mace.png");
        } catch (Exception e) {
            headImage = null;
        }
        setState(0);
        facingLeft = false;
        health = maxHealth;
        force = 0;
        checkpointIndex = -1;
    }
    
}

/*
 * Player character with run speed 18, deceleration 9, reach 40, 85 health and attack damages 9 and
 * 17; it loads its sprite and head image and starts idle, facing right, at full health.
 */
import javax.microedition.lcdui.Image;

public class Yoda extends Fighter {
    
    public Yoda(Level level, int x, int y, int z) {
        super(level, x, y, z);
        
        runSpeed = 18;
        deceleration = runSpeed / 2;
        attackWidth = 40;
        maxHealth = 85;
        attackDamage = 9;
        heavyDamage = 17;
        
        loadSprite("/yoda.spr", true);
        try {
            headImage = Image.createImage("/head_yoda.png");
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

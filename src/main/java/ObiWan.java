/*
 * Player character with run speed 14, deceleration 7, reach 40, 75 health and attack damages 8 and
 * 15; it loads its sprite and head image and starts idle, facing right, at full health.
 */
import javax.microedition.lcdui.Image;

public class ObiWan extends Fighter {
    
    public ObiWan(Level level, int x, int y, int z) {
        super(level, x, y, z);
        runSpeed = 14;
        deceleration = runSpeed / 2;
        attackWidth = 40;
        maxHealth = 75;
        attackDamage = 8;
        heavyDamage = 15;
        
        loadSprite("/obiwan.spr", true);
        try {
            headImage = Image.createImage("/head_obiwan.png");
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

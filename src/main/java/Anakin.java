/*
 * Player character with run speed 10, deceleration 5, reach 40, 90 health and attack damages 10
 * and 13; a missing head image leaves headImage null, which makes the HUD skip its portrait.
 */
import javax.microedition.lcdui.Image;

public class Anakin extends Fighter {

    public Anakin(Level level, int x, int y, int z) {
        super(level, x, y, z);
        runSpeed = 10;
        deceleration = this.runSpeed / 2;
        attackWidth = 40;
        maxHealth = 90;
        attackDamage = 10;
        heavyDamage = 13;
        this.loadSprite("/anakin.spr", true);
        try {
            this.headImage = Image.createImage("/head_anakin.png");
        } catch (Exception e) {
            this.headImage = null;
        }
        this.setState(0);
        this.facingLeft = false;
        this.health = this.maxHealth;
        this.force = 0;
        this.checkpointIndex = -1;
    }
}

import javax.microedition.lcdui.Image;

/**
 * One frame: its image and its mirrored image, with its x and y offsets, tied to the owning
 * sprite.
 */
public class SpriteFrame {
   private final Sprite owner;
   public Image[] images;
   public byte offsetX;
   public byte offsetY;

   protected SpriteFrame(Sprite owner) {
      this.owner = owner;
   }
}

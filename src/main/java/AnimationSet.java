import javax.microedition.lcdui.Image;

/**
 * One frame: its image and its mirrored image, with its x and y offsets, tied to the owning
 * sprite.
 */
public class AnimationSet {
   private final Sprite owner;
   public Image[] images;
   public byte offsetX;
   public byte offsetY;

   protected AnimationSet(Sprite owner) {
      this.owner = owner;
   }
}

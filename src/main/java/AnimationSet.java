import javax.microedition.lcdui.Image;

/**
 * Frame images plus frame bounds, tied to the owning sprite.
 */
public class AnimationSet {
   private final Sprite owner;
   public Image[] frames;
   public byte minFrame;
   public byte maxFrame;

   protected AnimationSet(Sprite owner) {
      this.owner = owner;
   }
}

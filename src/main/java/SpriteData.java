/**
 * Holds a loaded sprite's name, size, frames, frame sequences, per-state frame counts and palette.
 */
class SpriteData {
   public String name;
   public int width;
   public int height;
   public AnimationSet[] frames;
   public byte[][] sequences;
   public byte[] frameCounts;
   public int[] palette;

   private SpriteData() {
   }

   SpriteData(ConstructorTag placeholder) {
      this();
   }
}

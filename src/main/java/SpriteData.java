class SpriteData {
   public String name;
   public int width;
   public int height;
   public AnimationSet[] animations;
   public byte[][] frameData;
   public byte[] rawData;
   public int[] offsets;

   private SpriteData() {
   }

   /**
    * The tag argument only selects this constructor and is otherwise ignored.
    */
   SpriteData(ConstructorTag placeholder) {
      this();
   }
}

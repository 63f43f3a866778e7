package emoji;

/**
 * Stand-in for outside code: an emoji library that the app sets up and that is loaded once asked.
 */
public final class EmojiSupport {
   public static EmojiSupport instance;
   public boolean loaded;

   public static EmojiSupport get() {
      return instance;
   }

   public void load() {
      loaded = true;
   }
}

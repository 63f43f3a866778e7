package guards;

/**
 * Stand-in for outside code: a null guard.
 */
public final class Guard {
   public static void ensureNotNull(Object value) {
      if (value == null) {
         throw new NullPointerException("null reference");
      }
   }
}

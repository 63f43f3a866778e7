/*
 * Argument checks that throw on null references or null or empty strings.
 */
package checks;

/**
 * Stand-in for outside code: argument checks.
 */
public final class Checks {
   public static void checkNotNull(Object value) {
      if (value == null) {
         throw new NullPointerException("null reference");
      }
   }

   public static void checkNotEmpty(String value) {
      if (value == null || value.isEmpty()) {
         throw new IllegalArgumentException("Given String is empty or null");
      }
   }
}

package com.google.android.gms.internal.measurement;

/**
 * Reads the consent state of a consent string.
 */
public final class ConsentState {
   /** 1 for "granted", 2 for "denied", 0 for anything else. */
   public static int parse(String consent) {
      // Exact, case-sensitive matching; null gives 0.
      if ("granted".equals(consent)) {
         return 1;
      }
      return "denied".equals(consent) ? 2 : 0;
   }
}

package com.google.android.gms.internal.measurement;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The counter that BackgroundTask 0 raises.
 */
public final class b2_2 {
   /**
    * Static and process-wide; tests compare against a value read before.
    */
   public static final AtomicInteger i = new AtomicInteger();
}

package tracing;

import android.os.Build;

/**
 * Stand-in for outside code: the SDK level that tracing checks.
 */
public final class TraceSupport {
   public static final int sdkLevel = Build.VERSION.SDK_INT;
}

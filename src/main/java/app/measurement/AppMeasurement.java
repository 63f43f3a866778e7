/*
 * Builds every part of the library around one Android context and passes itself to each part as
 * host, so parts reach the shared config, UTC clock, logger, client state and worker through it.
 * Field initializers run before the constructor body, so context is still null while the parts are
 * made. The parts' constructors only store the host, so context is first read when their methods
 * run.
 */
package app.measurement;

import android.app.ActivityManager;
import android.content.Context;

import java.time.Clock;

import checks.Checks;

/**
 * The hub: creates every part of the library and joins them.
 */
public final class AppMeasurement {
   public final Context context;
   public final Config config = new Config();
   public final Clock clock = Clock.systemUTC();
   public final AppLogger logger = new AppLogger();
   public final ClientState clientState = new ClientState();
   public final DeferredLinkHelper deferredLinkHelper = new DeferredLinkHelper(this);
   public final EventLogger eventLogger = new EventLogger(this);
   public final SessionTracker sessionTracker = new SessionTracker(this);
   public final AnalyticsWorker analyticsWorker = new AnalyticsWorker(new EventStore(this));

   public AppMeasurement(Context context) {
      this.context = context;
   }

   /** True when Android restricts the host app in the background. */
   public boolean isRestricted() {
      // isBackgroundRestricted needs API level 28 or later; the tests turn it on through
      // Robolectric's ActivityManager shadow.
      return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isBackgroundRestricted();
   }

   public static void checkNotNull(Object value) {
      Checks.checkNotNull(value);
   }

   public static void checkInitialized(Object part) {
      if (part == null) {
         throw new IllegalStateException("Component not created");
      }
   }
}

/*
 * Declares each flag as a name for Config lookups plus the default used when Config holds no value
 * under that name.
 */
package app.measurement;

/**
 * The library's flags and their defaults; times are in milliseconds.
 */
public final class Flags {
   public static final EventManager TIME_BASED_CLEANUP = new EventManager("time_based_cleanup", false);
   public static final EventManager MAX_CLEANUP_BATCHES = new EventManager("max_cleanup_batches", 10);
   /**
    * 604,800,000 ms is seven days.
    */
   public static final EventManager DATA_RETENTION = new EventManager("data_retention", 604_800_000L);
   public static final EventManager MAX_APP_CLEANUP_BATCHES = new EventManager("max_app_cleanup_batches", 5);
   public static final EventManager RUN_AFTER_CLEANUP = new EventManager("run_after_cleanup", true);
   public static final EventManager CONSENT_CHECK = new EventManager("consent_check", true);
   public static final EventManager CONSENT_CHECK_ON_DENIED = new EventManager("consent_check_on_denied", true);
   /**
    * 86,400,000 ms is one day; DeferredDeepLinkHandlerTest lowers it to 5,000 to make a check due.
    */
   public static final EventManager DEEP_LINK_CHECK_INTERVAL = new EventManager("deep_link_check_interval", 86_400_000L);
}

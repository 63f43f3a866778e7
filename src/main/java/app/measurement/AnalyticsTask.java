/*
 * Runs one store operation chosen by an integer kind fixed at construction, always on the owner's
 * event store and always calling prepare() on it first. Kinds 0, 1 and 3 forward the request to a
 * single store method, and kind 2 hands it to handleRequest. Kind 4 deletes expired data in
 * bounded batches, then may run pending work and record a config check. Kind 5 wipes every row for
 * the request's app id across the analytics tables and may reinitialize the app.
 */
package app.measurement;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.google.android.gms.internal.measurement.ConsentState;
import com.google.android.gms.internal.measurement.V0_2;

import java.util.ArrayList;
import java.util.Objects;

import checks.Checks;

public final class AnalyticsTask implements Runnable {
   /**
    * Selects the branch in run: 0 to 5 each have their own case, and any other value runs both
    * updateAppInfo and updateAppState.
    */
   public final int kind;
   public AppRequest request;
   public AnalyticsWorker owner;

   /**
    * Leaves owner and request null, so both must be assigned before run, because every branch
    * dereferences owner.
    */
   public AnalyticsTask(int kind) {
      this.kind = kind;
   }

   @Override
   public final void run() {
      switch (kind) {
         case 0:
            {
               AnalyticsWorker worker = this.owner;
               worker.eventStore.prepare();
               worker.eventStore.updateAppInfo(request);
               return;
            }
         case 1:
            {
               AnalyticsWorker worker = this.owner;
               worker.eventStore.prepare();
               worker.eventStore.updateAppState(request);
               return;
            }
         case 2:
            {
               AnalyticsWorker worker = this.owner;
               worker.eventStore.prepare();
               EventStore store = worker.eventStore;
               Objects.requireNonNull(store);
               // Rejects a null or empty app id before the store sees the request.
               Checks.checkNotEmpty(request.appId);
               store.handleRequest(request);
               return;
            }
         case 3:
            {
               AnalyticsWorker worker = this.owner;
               worker.eventStore.prepare();
               worker.eventStore.initializeApp(request);
               return;
            }
         case 4:
            {
               AnalyticsWorker worker = this.owner;
               worker.eventStore.prepare();
               EventStore store = worker.eventStore;
               Objects.requireNonNull(store);
               Checks.checkNotNull(request);
               String packageName = request.appId;
               Checks.checkNotEmpty(packageName);
               // The flag picks either a sweep by age with a null app id, which is not tied to
               // this package, or a sweep limited to this package.
               boolean timeBasedCleanup = store.getConfig().getBoolean(null, Flags.TIME_BASED_CLEANUP);
               // Deletes data batch by batch until nothing is left or the batch limit is reached
               if (timeBasedCleanup) {
                  store.getClock().getClass();
                  long startedAt = System.currentTimeMillis();
                  int maxDeletions = store.getConfig().getInt(null, Flags.MAX_CLEANUP_BATCHES);
                  // The cutoff is the current time minus the retention value. For example, at
                  // 1,000,000 ms with a retention of 300,000, anything older than 700,000 ms is
                  // eligible.
                  long endingAt = startedAt - (Long)Flags.DATA_RETENTION.get(null);

                  // The loop has no body because the condition does the work. It stops after
                  // maxDeletions calls, or as soon as deleteExpiredBatch returns false to signal
                  // nothing more was removed.
                  for (int count = 0; count < maxDeletions && store.deleteExpiredBatch(null, endingAt); ++count) {
                  }
               } else {
                  // This limit is read directly from the flag rather than through getConfig(), and
                  // the Integer is widened to long for the comparison.
                  long maxDeletions = (Integer)Flags.MAX_APP_CLEANUP_BATCHES.get(null);

                  // Passes the package name and a cutoff of 0L, so each batch is limited to this
                  // app.
                  for (int count = 0; count < maxDeletions && store.deleteExpiredBatch(packageName, 0L); ++count) {
                  }
               }

               if (store.getConfig().getBoolean(null, Flags.RUN_AFTER_CLEANUP)) {
                  store.runPendingWork();
               }

               if (store.getConfig().getBoolean(null, Flags.CONSENT_CHECK)) {
                  int consentState = ConsentState.parse(request.consent);
                  DatabaseManager manager = store.databaseManager;
                  manager.checkOnWorkerThread();
                  // A config check is recorded only when this flag is on, the parsed consent state
                  // equals 2, and the package is not exempt.
                  if (((AppMeasurement)manager.host).config.getBoolean(null, Flags.CONSENT_CHECK_ON_DENIED) && consentState == 2 && !DatabaseManager.isExempt(packageName)) {
                     V0_2 remoteConfig = manager.getConfigStore().getRemoteConfig(packageName);
                     // Requires a stored remote config whose body has non-empty content.
                     if (remoteConfig != null && remoteConfig.hasBody() && !remoteConfig.getBody().getContent().isEmpty()) {
                        store.getClock().getClass();
                        store.recordConfigCheck(packageName, System.currentTimeMillis());
                     }
                  }
               }

               return;
            }
         case 5:
            {
               AnalyticsWorker worker = this.owner;
               worker.eventStore.prepare();
               EventStore store = worker.eventStore;
               // Copies the current pending items into a new list before the reset. A null
               // pendingList leaves the previous snapshot untouched.
               if (store.pendingList != null) {
                  store.pendingSnapshot = new ArrayList<>();
                  store.pendingSnapshot.addAll(store.pendingList);
               }

               AppDatabase database = store.database;
               EventStore.checkInitialized(database);
               String packageName = this.request.appId;
               String[] packageNameArgs = new String[]{packageName};
               Checks.checkNotNull(packageName);
               Checks.checkNotEmpty(packageName);
               database.checkOnWorkerThread();
               database.checkReady();

               try {
                  SQLiteDatabase sqliteDatabase = database.getDatabase();
                  // Sums the rows removed from each table for this app id. If any delete throws
                  // SQLiteException, the deletes after it are skipped and the catch logs the
                  // error.
                  int count = sqliteDatabase.delete("apps", "app_id=?", packageNameArgs)
                     + sqliteDatabase.delete("events", "app_id=?", packageNameArgs)
                     + sqliteDatabase.delete("events_snapshot", "app_id=?", packageNameArgs)
                     + sqliteDatabase.delete("user_attributes", "app_id=?", packageNameArgs)
                     + sqliteDatabase.delete("conditional_properties", "app_id=?", packageNameArgs)
                     + sqliteDatabase.delete("raw_events", "app_id=?", packageNameArgs)
                     + sqliteDatabase.delete("raw_events_metadata", "app_id=?", packageNameArgs)
                     + sqliteDatabase.delete("queue", "app_id=?", packageNameArgs)
                     + sqliteDatabase.delete("audience_filter_values", "app_id=?", packageNameArgs)
                     + sqliteDatabase.delete("main_event_params", "app_id=?", packageNameArgs)
                     + sqliteDatabase.delete("default_event_params", "app_id=?", packageNameArgs)
                     + sqliteDatabase.delete("trigger_uris", "app_id=?", packageNameArgs)
                     + sqliteDatabase.delete("upload_queue", "app_id=?", packageNameArgs);
                  // Logs only when at least one row was removed, so a reset of an unknown app
                  // stays silent.
                  if (count > 0) {
                     AppLogger logger = database.getLogger();
                     logger.info.logWithTwoArgs(packageName, count, "Reset analytics data. app, records");
                  }
               } catch (SQLiteException e) {
                  AppLogger logger = database.getLogger();
                  LogMessage message = AppLogger.formatAppId(packageName);
                  logger.error.logWithTwoArgs(message, e, "Error resetting analytics data. appId, error");
               }

               // Reinitializes only when request.enabled is set, and this happens even if the
               // reset above failed.
               if (this.request.enabled) {
                  store.initializeApp(this.request);
               }

               return;
            }
         default:
            {
               AnalyticsWorker worker = this.owner;
               worker.eventStore.prepare();
               EventStore store = worker.eventStore;
               Objects.requireNonNull(store);
               Checks.checkNotEmpty(request.appId);
               store.updateAppInfo(request);
               // Info is updated before state, the same order as running kind 0 and then kind 1.
               store.updateAppState(request);
            }
      }
   }

   public AnalyticsTask(AnalyticsWorker owner, AppRequest request, int kind) {
      this.kind = kind;
      this.request = request;
      this.owner = owner;
   }
}

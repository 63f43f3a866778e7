/*
 * Drives AnalyticsTask through the worker's single-thread executor and checks the Robolectric
 * SQLite tables and logs afterwards. Each run builds an AppRequest, submits the task with a kind
 * number and blocks on the Future, so assertions see finished writes. The tests expect kind 3 to
 * store an app row, 0 to change only consent, 1 only enabled, 6 both, 2 to queue the request, 4 to
 * delete queued batches and 5 to reset an app's data. rows flattens query results into one string
 * for exact comparison.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.android.gms.internal.measurement.V0_2;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public final class AnalyticsTaskTest {
   private final AppMeasurement measurement = new AppMeasurement(RuntimeEnvironment.getApplication());
   private final EventStore store = measurement.analyticsWorker.eventStore;

   /**
    * get() waits for the task and rethrows its exception wrapped in ExecutionException, which
    * anEmptyAppIdIsRefused unwraps.
    */
   private void run(int kind, String appId, String consent, boolean enabled) throws Exception {
      AppRequest request = new AppRequest(appId, consent, enabled);
      measurement.analyticsWorker.executor.submit(new AnalyticsTask(measurement.analyticsWorker, request, kind)).get();
   }

   /**
    * Columns are joined by a space and each row ends with "|"; a NULL column prints as "null".
    * Rows a,granted,1 and b,denied,0 give "a granted 1|b denied 0|".
    */
   private String rows(String sql) {
      StringBuilder rows = new StringBuilder();
      try (Cursor cursor = store.database.getDatabase().rawQuery(sql, null)) {
         while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
               rows.append(cursor.getString(i)).append(i + 1 < cursor.getColumnCount() ? " " : "|");
            }
         }
      }
      return rows.toString();
   }

   private String apps() {
      return rows("SELECT app_id, consent, enabled FROM apps ORDER BY app_id");
   }

   /**
    * Only queue has a created column; for any other table, created is ignored.
    */
   private void insert(String table, String appId, long created) {
      String columns = table.equals("queue") ? "(app_id, created) VALUES (?, " + created + ")" : "(app_id) VALUES (?)";
      store.database.getDatabase().execSQL("INSERT INTO " + table + columns, new Object[] {appId});
   }

   @Test
   public void partsCheckTheyRunOnTheWorkerThread() throws Exception {
      // The test thread isn't the worker, so the check throws. Submitted to the executor it
      // passes, because the thread factory stored its thread in AnalyticsWorker.thread.
      assertThrows(IllegalStateException.class, measurement.sessionTracker::checkOnWorkerThread);
      measurement.analyticsWorker.executor.submit(store.databaseManager::checkOnWorkerThread).get();
   }

   @Test
   public void storeTasksWriteTheAppsTable() throws Exception {
      run(3, "a", "granted", true);
      run(3, "b", "denied", false);
      assertEquals("a granted 1|b denied 0|", apps());
      // Consent changes to denied while enabled stays 1.
      run(0, "a", "denied", false);
      assertEquals("a denied 1|b denied 0|", apps());
      // enabled drops to 0 while consent stays denied.
      run(1, "a", "granted", false);
      assertEquals("a denied 0|b denied 0|", apps());
      run(6, "a", "granted", true);
      assertEquals("a granted 1|b denied 0|", apps());
      // c is not written to apps; it waits as the first entry of pendingList.
      run(2, "c", "granted", true);
      assertEquals("a granted 1|b denied 0|", apps());
      assertEquals("c", store.pendingList.get(0).appId);
   }

   @Test
   public void anEmptyAppIdIsRefused() {
      // Both kinds must fail with IllegalArgumentException and leave apps empty; pendingList stays
      // null, so nothing was ever queued.
      for (int kind : new int[] {2, 6}) {
         ExecutionException thrown = assertThrows(ExecutionException.class, () -> run(kind, "", "granted", true));
         assertTrue(thrown.getCause() instanceof IllegalArgumentException);
      }
      assertEquals("", apps());
      assertEquals(null, store.pendingList);
   }

   @Test
   public void timeBasedCleanupDeletesOldBatchesOfAnyAppUpToTheLimit() throws Exception {
      long day = 86_400_000L;
      long now = System.currentTimeMillis();
      insert("queue", "a", now - 10 * day);
      insert("queue", "b", now - 9 * day);
      insert("queue", "a", now - 8 * day);
      insert("queue", "b", now);
      measurement.config.values.put(Flags.TIME_BASED_CLEANUP.name, true);
      measurement.config.values.put(Flags.MAX_CLEANUP_BATCHES.name, 2);
      run(4, "a", "granted", true);
      assertEquals("a " + (now - 8 * day) + "|b " + now + "|", rows("SELECT app_id, created FROM queue ORDER BY created"));
      run(4, "a", "granted", true);
      assertEquals("b " + now + "|", rows("SELECT app_id, created FROM queue"));
   }

   @Test
   public void appCleanupDeletesTheAppsBatchesUpToItsLimitThenRunsPendingWork() throws Exception {
      long now = System.currentTimeMillis();
      for (long created : new long[] {1, 2, 3, 4, 5, now}) {
         insert("queue", "a", created);
      }
      insert("queue", "b", 1);
      measurement.config.values.put(Flags.RUN_AFTER_CLEANUP.name, false);
      run(2, "c", "granted", true);
      run(4, "a", "granted", true);
      assertEquals("a " + now + "|b 1|", rows("SELECT app_id, created FROM queue ORDER BY app_id"));
      assertEquals("", apps());
      measurement.config.values.put(Flags.RUN_AFTER_CLEANUP.name, true);
      run(4, "a", "granted", true);
      assertEquals("b 1|", rows("SELECT app_id, created FROM queue"));
      assertEquals("c granted 1|", apps());
      assertTrue(store.pendingList.isEmpty());
   }

   @Test
   public void configCheckIsRecordedOnlyForADeniedAppWithRemoteConfigContent() throws Exception {
      String[][] apps = {{"denied", "denied"}, {"granted", "granted"}, {"exempt", "denied"}, {"empty", "denied"}};
      DatabaseManager.exemptAppIds.add("exempt");
      try {
         for (String[] app : apps) {
            run(3, app[0], app[1], true);
            String content = app[0].equals("empty") ? "" : "{}";
            store.databaseManager.getConfigStore().remoteConfigs.put(app[0], new V0_2(new V0_2(null, content), null));
            run(4, app[0], app[1], true);
         }
      } finally {
         // exemptAppIds is static, so the id is removed even when the test fails, which keeps it
         // out of other tests.
         DatabaseManager.exemptAppIds.remove("exempt");
      }
      // NULL fails "> 0", so apps that were never checked drop out.
      assertEquals("denied|", rows("SELECT app_id FROM apps WHERE config_checked_at > 0"));
   }

   @Test
   public void resetRemovesOnlyTheAppsRowsAndSetsAnEnabledAppUpAgain() throws Exception {
      String[] tables = {"events", "raw_events", "queue", "upload_queue"};
      for (String appId : new String[] {"a", "b"}) {
         run(3, appId, "granted", true);
         for (String table : tables) {
            insert(table, appId, 1);
         }
      }
      run(2, "p", null, true);
      run(5, "a", "granted", true);
      // pendingSnapshot must still hold p after pendingList is cleared, so the two must be
      // separate lists.
      store.pendingList.clear();
      assertEquals("p", store.pendingSnapshot.get(0).appId);
      for (String table : tables) {
         assertEquals("b|", rows("SELECT app_id FROM " + table));
      }
      // a is back in apps because its request was enabled.
      assertEquals("a granted 1|b granted 1|", apps());
      List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AppLogger.TAG);
      // The count of 5 matches a's four inserted rows plus its apps row.
      assertEquals("Reset analytics data. app, records: a, 5", logs.get(logs.size() - 1).msg);
   }

   @Test
   public void resetOfADisabledAppLeavesNoRowAndLogsOnlyWhatWent() throws Exception {
      run(3, "a", "granted", true);
      run(5, "a", "granted", false);
      assertEquals("", apps());
      // Logs are cleared so the assertion sees only the second reset, which finds nothing of a and
      // must log nothing.
      ShadowLog.clear();
      run(5, "a", "granted", false);
      assertTrue(ShadowLog.getLogsForTag(AppLogger.TAG).isEmpty());
   }
}

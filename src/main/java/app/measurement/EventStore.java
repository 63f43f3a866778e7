package app.measurement;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.time.Clock;
import java.util.ArrayList;
import java.util.List;

/**
 * The store that AnalyticsTask works on: apps, their pending requests and their queued batches.
 */
public final class EventStore extends HubPart {
   public final AppDatabase database;
   public final DatabaseManager databaseManager;
   /**
    * Stays null until the first handleRequest creates it.
    */
   public List<AppRequest> pendingList;
   /**
    * A separate list from pendingList, so clearing pendingList leaves it unchanged.
    */
   public ArrayList<AppRequest> pendingSnapshot;

   public EventStore(Object host) {
      super(host);
      database = new AppDatabase(host);
      databaseManager = new DatabaseManager(host);
   }

   /** Opens the database and marks it ready. */
   public void prepare() {
      database.getDatabase();
      // Set only after getDatabase has created the tables, so checkReady never passes earlier.
      database.ready = true;
   }

   /** Stores the app's row, replacing an old one. */
   public void initializeApp(AppRequest request) {
      ContentValues values = new ContentValues();
      values.put("app_id", request.appId);
      values.put("consent", request.consent);
      // Stored as INTEGER 1 or 0.
      values.put("enabled", request.enabled);
      // REPLACE deletes the old row before inserting, so config_checked_at reverts to null.
      database.getDatabase().insertWithOnConflict("apps", null, values, SQLiteDatabase.CONFLICT_REPLACE);
   }

   public void updateAppInfo(AppRequest request) {
      ContentValues values = new ContentValues();
      // Only consent is written; enabled and config_checked_at keep their values.
      values.put("consent", request.consent);
      updateApp(request.appId, values);
   }

   public void updateAppState(AppRequest request) {
      ContentValues values = new ContentValues();
      values.put("enabled", request.enabled);
      updateApp(request.appId, values);
   }

   public void recordConfigCheck(String appId, long time) {
      ContentValues values = new ContentValues();
      values.put("config_checked_at", time);
      updateApp(appId, values);
   }

   private void updateApp(String appId, ContentValues values) {
      // An unknown appId matches no row and changes nothing.
      database.getDatabase().update("apps", values, "app_id=?", new String[] {appId});
   }

   /** Keeps the request pending until runPendingWork. */
   public void handleRequest(AppRequest request) {
      if (pendingList == null) {
         pendingList = new ArrayList<>();
      }
      pendingList.add(request);
   }

   /** Initializes each pending app and empties the list. */
   public void runPendingWork() {
      // Clears the same list object, so references to it see it empty.
      if (pendingList != null) {
         for (AppRequest request : pendingList) {
            initializeApp(request);
         }
         pendingList.clear();
      }
   }

   /**
    * Deletes the oldest queued batch of appId (of any app when null) created before cutoff (at any
    * time when cutoff is 0 or less); true when one was deleted.
    */
   public boolean deleteExpiredBatch(String appId, long cutoff) {
      // With ?1 unbound, app_id = NULL yields NULL and ifnull turns it into true, so any app
      // matches. Each call deletes at most one row: the oldest by created. Example: with a cutoff
      // of now minus 7 days, a batch 8 days old goes and one created now stays.
      try (SQLiteStatement statement = database.getDatabase().compileStatement(
            "DELETE FROM queue WHERE rowid = (SELECT rowid FROM queue WHERE ifnull(app_id = ?1, 1)"
            + " AND (?2 <= 0 OR created < ?2) ORDER BY created LIMIT 1)")) {
         // Left unbound, parameter 1 is NULL.
         if (appId != null) {
            statement.bindString(1, appId);
         }
         statement.bindLong(2, cutoff);
         // True only when a row was deleted, so callers can repeat until false or a limit is
         // reached.
         return statement.executeUpdateDelete() > 0;
      }
   }

   public Config getConfig() {
      return ((AppMeasurement) host).config;
   }

   public Clock getClock() {
      return ((AppMeasurement) host).clock;
   }

   public static void checkInitialized(AppDatabase database) {
      AppMeasurement.checkInitialized(database);
   }
}

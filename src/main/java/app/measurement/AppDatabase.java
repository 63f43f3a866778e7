/*
 * Opens the library's SQLite file on first use and creates all thirteen tables, then lets callers
 * guard on a ready flag. getDatabase is synchronized, so two threads can't both open the file, and
 * CREATE TABLE IF NOT EXISTS keeps rows already there; every later call returns the same handle.
 * ready is set from outside, by EventStore.prepare, and checkReady throws until then.
 */
package app.measurement;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The library's SQLite database file and its tables.
 */
public final class AppDatabase extends HubPart {
   /**
    * Each entry is pasted after CREATE TABLE IF NOT EXISTS as a name and its columns; only apps
    * has a key, so only its inserts can conflict.
    */
   private static final String[] TABLES = {
      "apps(app_id TEXT PRIMARY KEY, consent TEXT, enabled INTEGER, config_checked_at INTEGER)",
      "events(app_id TEXT)", "events_snapshot(app_id TEXT)", "user_attributes(app_id TEXT)",
      "conditional_properties(app_id TEXT)",
      "raw_events(app_id TEXT, name TEXT, timestamp INTEGER, data BLOB)",
      "raw_events_metadata(app_id TEXT)", "queue(app_id TEXT, created INTEGER)",
      "audience_filter_values(app_id TEXT)", "main_event_params(app_id TEXT)",
      "default_event_params(app_id TEXT)", "trigger_uris(app_id TEXT)", "upload_queue(app_id TEXT)"};
   private SQLiteDatabase database;
   volatile boolean ready;

   public AppDatabase(Object host) {
      super(host);
   }

   /** Opens the database, with its tables, on the first call. */
   public synchronized SQLiteDatabase getDatabase() {
      if (database == null) {
         database = ((AppMeasurement) host).context.openOrCreateDatabase("app_measurement.db", Context.MODE_PRIVATE, null);
         for (String table : TABLES) {
            database.execSQL("CREATE TABLE IF NOT EXISTS " + table);
         }
      }
      return database;
   }

   /** Throws IllegalStateException until EventStore.prepare() has run. */
   public void checkReady() {
      if (!ready) {
         throw new IllegalStateException("Database not prepared");
      }
   }
}

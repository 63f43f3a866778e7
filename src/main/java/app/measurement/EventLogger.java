/*
 * Writes one event of the host app into raw_events. It stamps an AppEvent with the hub clock's
 * milliseconds, keys the row by the package name, and stores the whole event, parcelled into
 * bytes, in the data column.
 */
package app.measurement;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Parcel;

/**
 * Stores events of the host app in raw_events, each with its parcelled AppEvent.
 */
public final class EventLogger extends HubPart {
   public EventLogger(Object host) {
      super(host);
   }

   public void logEvent(String origin, String name, Bundle params) {
      AppMeasurement measurement = (AppMeasurement) host;
      AppEvent event = new AppEvent(name, new EventParams(params), origin, measurement.clock.millis());
      ContentValues values = new ContentValues();
      values.put("app_id", measurement.context.getPackageName());
      values.put("name", name);
      values.put("timestamp", event.timestamp);
      Parcel parcel = Parcel.obtain();
      try {
         // Parcel.obtain takes from a pool, so finally returns the parcel even when writing or
         // marshalling throws.
         event.writeToParcel(parcel, 0);
         values.put("data", parcel.marshall());
      } finally {
         parcel.recycle();
      }
      // getDatabase creates the tables on first use, and no ready check is made here, so this
      // works before EventStore.prepare.
      measurement.analyticsWorker.eventStore.database.getDatabase().insert("raw_events", null, values);
   }
}

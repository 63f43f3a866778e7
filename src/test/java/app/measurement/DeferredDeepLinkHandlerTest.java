/*
 * Tests DeferredDeepLinkHandler against a real AppMeasurement under Robolectric. An answer to
 * onDeferredDeepLinkResponse that parses to a link some activity resolves should produce a _cmp
 * event in raw_events, the saved link and timestamp in the app.measurement preferences, and a
 * broadcast. Every other answer should leave only a log line. recordDeepLinkEvent runs on the
 * worker executor and sets the pending URL and record time that isDeepLinkCheckDue compares with
 * the configured interval.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public final class DeferredDeepLinkHandlerTest {
   private final Application app = RuntimeEnvironment.getApplication();
   private final AppMeasurement measurement = new AppMeasurement(app);
   private final DeferredDeepLinkHandler handler = new DeferredDeepLinkHandler();
   private final SharedPreferences preferences = app.getSharedPreferences("app.measurement", Context.MODE_PRIVATE);

   {
      // The instance initializer wires the handler to this instance's hub before any test method
      // runs.
      handler.analytics = measurement;
   }

   /**
    * The caller owns the returned cursor, so each use closes it with try-with-resources.
    */
   private Cursor rawEvents() {
      return measurement.analyticsWorker.eventStore.database.getDatabase().rawQuery("SELECT app_id, name, data FROM raw_events", null);
   }

   private String lastLog() {
      List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AppLogger.TAG);
      return logs.get(logs.size() - 1).msg;
   }

   /**
    * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException at the
    * last key.
    */
   private Bundle params(String... entries) {
      Bundle params = new Bundle();
      for (int i = 0; i < entries.length; i += 2) {
         params.putString(entries[i], entries[i + 1]);
      }
      return params;
   }

   private void record(String name, Bundle params) throws Exception {
      // Submitting puts the call on the worker thread, and get() waits for it and rethrows any
      // failure.
      measurement.analyticsWorker.executor.submit(() -> handler.recordDeepLinkEvent(name, params)).get();
   }

   @Test
   public void aLinkThatAnActivityOpensIsLoggedSavedAndBroadcast() {
      Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("shop://item/1"));
      shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
      handler.onDeferredDeepLinkResponse(200, null, "{\"deeplink\":\"shop://item/1\",\"gclid\":\"g1\",\"timestamp\":1.5}".getBytes());
      assertTrue(measurement.clientState.deepLinkFetched.get());
      try (Cursor cursor = rawEvents()) {
         assertEquals(1, cursor.getCount());
         cursor.moveToFirst();
         assertEquals(app.getPackageName() + " _cmp", cursor.getString(0) + " " + cursor.getString(1));
         byte[] data = cursor.getBlob(2);
         Parcel parcel = Parcel.obtain();
         // unmarshall leaves the position at the end of the data, so the parcel is rewound before
         // CREATOR reads the stored AppEvent.
         parcel.unmarshall(data, 0, data.length);
         parcel.setDataPosition(0);
         AppEvent event = AppEvent.CREATOR.createFromParcel(parcel);
         assertEquals("auto _cmp", event.origin + " " + event.name);
         // gclid is copied from the answer and _cis is set to "ddp"; gbraid, absent from the
         // answer, stays unset.
         assertEquals("g1 ddp null", event.params.bundle.getString("gclid") + " " + event.params.bundle.getString("_cis")
            + " " + event.params.bundle.getString("gbraid"));
      }
      assertEquals("shop://item/1", preferences.getString("deeplink", null));
      // The timestamp is stored as the raw bits of the double, so longBitsToDouble gives back
      // exactly 1.5.
      assertEquals(1.5, Double.longBitsToDouble(preferences.getLong("timestamp", 0L)), 0.0);
      assertEquals("android.google.analytics.action.DEEPLINK_ACTION", shadowOf(app).getBroadcastIntents().get(0).getAction());
   }

   @Test
   public void otherAnswersEndInTheirLogAndStoreNothing() {
      // Four answers with status 200: a link nothing resolves, an empty link, an empty body and
      // text that isn't JSON, each paired with the start of its expected log line. The validation
      // line lists gclid, gbraid and the link, with gbraid empty because the answer has none.
      String[][] answers = {
         {"{\"deeplink\":\"none://x\",\"gclid\":\"g1\"}", "Deferred Deep Link validation failed. gclid, gbraid, deep link: g1, , none://x"},
         {"{\"deeplink\":\"\"}", "Deferred Deep Link is empty."},
         {"", "Deferred Deep Link response empty."},
         {"not json", "Failed to parse the Deferred Deep Link response. exception: org.json.JSONException"}};
      for (String[] answer : answers) {
         handler.onDeferredDeepLinkResponse(200, null, answer[0].getBytes());
         assertTrue(lastLog().startsWith(answer[1]));
      }
      // Cleared here so the final check shows that neither the 500 status nor the IOException sets
      // it.
      measurement.clientState.deepLinkFetched.set(false);
      handler.onDeferredDeepLinkResponse(500, null, "{}".getBytes());
      assertEquals("Network Request for Deferred Deep Link failed. response, exception: 500, null", lastLog());
      // Status 200 with an IOException still counts as a failed request, and the log shows the
      // exception's text.
      handler.onDeferredDeepLinkResponse(200, new IOException("offline"), null);
      assertTrue(lastLog().endsWith("200, java.io.IOException: offline"));
      assertFalse(measurement.clientState.deepLinkFetched.get());
      try (Cursor cursor = rawEvents()) {
         assertEquals(0, cursor.getCount());
      }
      // No answer saved anything to the preferences.
      assertTrue(preferences.getAll().isEmpty());
   }

   @Test
   public void aRecordedEventMakesTheCheckPendingAndDueAfterTheInterval() throws Exception {
      record("open", params("a", "1", "b", "2"));
      String url = measurement.clientState.deepLinkUrl.get();
      // The URL starts with the event name and "?" and holds each parameter as key=value; the
      // checks use contains because the order of the Bundle's keys is not fixed.
      assertTrue(url, url.startsWith("open?") && url.contains("a=1") && url.contains("b=2"));
      assertTrue(handler.hasPendingDeepLinkCheck());
      // Moving the record time back by 10,000 makes the check due under a 5,000 ms interval, but
      // not under the one-day default.
      measurement.clientState.deepLinkRecordedAt.addAndGet(-10_000L);
      measurement.config.values.put(Flags.DEEP_LINK_CHECK_INTERVAL.name, 5_000L);
      assertTrue(handler.isDeepLinkCheckDue());
      measurement.config.values.put(Flags.DEEP_LINK_CHECK_INTERVAL.name, 86_400_000L);
      assertFalse(handler.isDeepLinkCheckDue());
   }

   @Test
   public void emptyParamsOrARestrictedAppRecordNothing() throws Exception {
      // An empty Bundle records nothing.
      record("open", new Bundle());
      // The shadow makes isBackgroundRestricted return true, so even a call with parameters
      // records nothing.
      shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setBackgroundRestricted(true);
      record("open", params("a", "1"));
      assertNull(measurement.clientState.deepLinkUrl.get());
      assertFalse(handler.hasPendingDeepLinkCheck());
   }
}

/*
 * Handles the network response for a deferred deep link and records deep link events on a shared
 * AppMeasurement instance. A successful response marks the link as fetched and parses its JSON
 * body. If some activity can open the link, it logs a "_cmp" campaign event and broadcasts a deep
 * link action when the helper saves the link. recordDeepLinkEvent stores a URL built from an event
 * and the time it was recorded, and the two check methods read that time back.
 */
package app.measurement;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeferredDeepLinkHandler implements DeferredLinkListener {
  public AppMeasurement analytics;

  @Override
  public void onDeferredDeepLinkResponse(int statusCode, IOException exception, byte[] response) {
    AppMeasurement analyticsInstance = this.analytics;
    // Only 200, 204 or 304 with no exception count as success; anything else falls through to the
    // warning at the end.
    if ((statusCode == 200 || statusCode == 204 || statusCode == 304) && exception == null) {
      ClientState state = analyticsInstance.clientState;
      DeferredLinkHelper deferredLinkHelper = analyticsInstance.deferredLinkHelper;
      AppMeasurement.checkNotNull(state);
      // The flag is set before parsing, so an empty or malformed body still counts as fetched.
      state.deepLinkFetched.set(true);
      AppLogger appLogger = analyticsInstance.logger;
      if (response != null && response.length != 0) {
        // Decodes the bytes with the platform's default charset.
        String dataString = new String(response);
        try {
          JSONObject jsonObject = new JSONObject(dataString);
          String deeplink = jsonObject.optString("deeplink", "");
          if (TextUtils.isEmpty(deeplink)) {
            AppMeasurement.checkInitialized(appLogger);
            appLogger.debug.log("Deferred Deep Link is empty.");
            return;
          }

          String gclid = jsonObject.optString("gclid", "");
          String gbraid = jsonObject.optString("gbraid", "");
          String gadSource = jsonObject.optString("gad_source", "");
          // A missing timestamp defaults to 0.0.
          double timestampSeconds = jsonObject.optDouble("timestamp", 0.0D);
          Bundle extras = new Bundle();

          AppMeasurement.checkNotNull(deferredLinkHelper);
          AppMeasurement measurement = (AppMeasurement) deferredLinkHelper.host;

          // The deep link is only accepted when some activity can open it
          if (!TextUtils.isEmpty(deeplink)) {
            // Asks the package manager which activities can handle a VIEW intent for the link. No
            // match means validation fails.
            List<ResolveInfo> availableActivities =
                measurement.context.getPackageManager().queryIntentActivities(
                    new Intent("android.intent.action.VIEW", Uri.parse(deeplink)), 0);
            if (availableActivities != null && !availableActivities.isEmpty()) {
              if (!TextUtils.isEmpty(gbraid)) {
                extras.putString("gbraid", gbraid);
              }
              if (!TextUtils.isEmpty(gadSource)) {
                extras.putString("gad_source", gadSource);
              }
              // Unlike gbraid and gad_source, gclid is always added, even when it is empty.
              extras.putString("gclid", gclid);
              extras.putString("_cis", "ddp");
              analyticsInstance.eventLogger.logEvent("auto", "_cmp", extras);
              if (!TextUtils.isEmpty(deeplink)
                  && deferredLinkHelper.saveDeepLink(deeplink, timestampSeconds)) {
                Intent deeplinkIntent =
                    new Intent("android.google.analytics.action.DEEPLINK_ACTION");
                measurement.context.sendBroadcast(deeplinkIntent);
              }
              // Returns after a resolvable link so that the validation warning below is skipped.
              return;
            }
          }

          // Reached when no activity can open the link.
          AppMeasurement.checkInitialized(appLogger);
          appLogger.warning.logWithThreeArgs(
              "Deferred Deep Link validation failed. gclid, gbraid, deep link", gclid, gbraid, deeplink);
        } catch (JSONException e) {
          AppMeasurement.checkInitialized(appLogger);
          appLogger.error.logWithOneArg(e, "Failed to parse the Deferred Deep Link response. exception");
        }
      } else {
        AppMeasurement.checkInitialized(appLogger);
        appLogger.debug.log("Deferred Deep Link response empty.");
      }

    } else {
      AppMeasurement.checkInitialized(analyticsInstance.logger);
      analyticsInstance.logger.warning.logWithTwoArgs(statusCode, exception, "Network Request for Deferred Deep Link failed. response, exception");
    }
  }

  public void recordDeepLinkEvent(String eventName, Bundle params) {
    AppMeasurement analytics = this.analytics;
    SessionTracker sessionTracker = analytics.sessionTracker;
    AppMeasurement.checkInitialized(sessionTracker);
    sessionTracker.checkOnWorkerThread();
    // Nothing is recorded while analytics is restricted.
    if (!analytics.isRestricted()) {
      String formattedData = null;
      // Empty params leave formattedData null, so nothing is stored. For example, name "open" with
      // {"a":"b"} produces "open?a=b".
      if (!params.isEmpty()) {
        String eventUrl;
        // An empty event name falls back to the path "auto".
        if (eventName.isEmpty()) {
          eventUrl = "auto";
        } else {
          eventUrl = eventName;
        }

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path(eventUrl);

        for (String key : params.keySet()) {
          // Bundle.getString returns null for a value that is not a String.
          uriBuilder.appendQueryParameter(key, params.getString(key));
        }
        formattedData = uriBuilder.build().toString();
      }

      if (!TextUtils.isEmpty(formattedData)) {
        ClientState clientState = analytics.clientState;
        AppMeasurement.checkNotNull(clientState);
        clientState.deepLinkUrl.set(formattedData);

        analytics.clock.getClass();

        long timestamp = System.currentTimeMillis();

        // The timestamp is stored after the URL and is what the two check methods below read.
        clientState.deepLinkRecordedAt.set(timestamp);
      }
    }
  }

  public boolean hasPendingDeepLinkCheck() {
    ClientState clientState = this.analytics.clientState;
    AppMeasurement.checkNotNull(clientState);
    // Any positive timestamp counts as pending, and a value of 0 means nothing has been recorded
    // yet.
    return clientState.deepLinkRecordedAt.get() > 0L;
  }

  public boolean isDeepLinkCheckDue() {
    if (this.hasPendingDeepLinkCheck()) {
      AppMeasurement analytics = this.analytics;
      analytics.clock.getClass();
      long currentTimeMS = System.currentTimeMillis();

      ClientState clientState = analytics.clientState;
      AppMeasurement.checkNotNull(clientState);
      long lastDeepLinkTime = clientState.deepLinkRecordedAt.get();

      long timeSinceLastDeepLink = currentTimeMS - lastDeepLinkTime;
      // The check is strictly greater than the interval. For example, recorded at 1,000 ms,
      // checked at 6,000 ms with a 3,000 ms interval, gives 5,000 > 3,000, so it is due, while
      // exactly 3,000 is not.
      return timeSinceLastDeepLink > analytics.config.getLong(null, Flags.DEEP_LINK_CHECK_INTERVAL);
    } else {
      return false;
    }
  }
}

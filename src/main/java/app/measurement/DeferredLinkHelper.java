package app.measurement;

import android.content.Context;

/**
 * Saves the deferred deep link in the host app's preferences.
 */
public final class DeferredLinkHelper extends HubPart {
   public DeferredLinkHelper(Object host) {
      super(host);
   }

   /** Saves the link and its timestamp, the double's bits as a long; true when the commit succeeded. */
   public boolean saveDeepLink(String deeplink, double timestampSeconds) {
      // commit() writes synchronously and reports success. The raw long bits keep the double
      // exact; read it back with Double.longBitsToDouble.
      return ((AppMeasurement) host).context.getSharedPreferences("app.measurement", Context.MODE_PRIVATE).edit()
         .putString("deeplink", deeplink)
         .putLong("timestamp", Double.doubleToRawLongBits(timestampSeconds))
         .commit();
   }
}

package app.measurement;

/**
 * What a caller asks the store to do for one app.
 */
public final class AppRequest {
   public final String appId;
   /**
    * The raw consent string read by ConsentState.parse; may be null.
    */
   public final String consent;
   public final boolean enabled;

   public AppRequest(String appId, String consent, boolean enabled) {
      this.appId = appId;
      this.consent = consent;
      this.enabled = enabled;
   }
}

package app.measurement;

/**
 * An app id as it is logged.
 */
public final class LogMessage {
   private final String appId;

   public LogMessage(String appId) {
      this.appId = appId;
   }

   @Override
   public String toString() {
      // A null id prints as "null" in a concatenated message.
      return appId;
   }
}

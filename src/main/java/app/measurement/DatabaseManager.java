package app.measurement;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the config store and the apps exempt from the consent check.
 */
public final class DatabaseManager extends HubPart {
   /**
    * Static, so every hub in the process shares it. Tests that add an id must remove it again.
    */
   public static final Set<String> exemptAppIds = ConcurrentHashMap.newKeySet();
   private final ConfigStore configStore = new ConfigStore();

   public DatabaseManager(Object host) {
      super(host);
   }

   public ConfigStore getConfigStore() {
      return configStore;
   }

   public static boolean isExempt(String appId) {
      return exemptAppIds.contains(appId);
   }
}

package app.measurement;

import com.google.android.gms.internal.measurement.V0_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The remote configs that the app has received, by app id.
 */
public final class ConfigStore {
   /**
    * ConcurrentHashMap rejects null keys, so a null appId throws NullPointerException on get.
    */
   public final Map<String, V0_2> remoteConfigs = new ConcurrentHashMap<>();

   /** The app's remote config, or null when none. */
   public V0_2 getRemoteConfig(String appId) {
      return remoteConfigs.get(appId);
   }
}

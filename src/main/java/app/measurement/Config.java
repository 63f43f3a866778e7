package app.measurement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings keyed by flag name; a flag missing from values reads as its default.
 */
public final class Config {
   public final Map<String, Object> values = new ConcurrentHashMap<>();

   public boolean getBoolean(String appId, EventManager flag) {
      // The stored value must have the flag's exact type. For example, an Integer stored for a
      // Long flag throws ClassCastException.
      return (Boolean) flag.get(values.get(flag.name));
   }

   public int getInt(String appId, EventManager flag) {
      return (Integer) flag.get(values.get(flag.name));
   }

   public long getLong(String appId, EventManager flag) {
      return (Long) flag.get(values.get(flag.name));
   }
}

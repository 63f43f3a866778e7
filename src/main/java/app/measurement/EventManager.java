package app.measurement;

/**
 * One flag: a name and a default value.
 */
public final class EventManager {
   public final String name;
   private final Object defaultValue;

   public EventManager(String name, Object defaultValue) {
      this.name = name;
      this.defaultValue = defaultValue;
   }

   /** Returns value when it is not null, else the default. */
   public Object get(Object value) {
      // Only null selects the default; a stored false or 0 is kept.
      return value != null ? value : defaultValue;
   }
}

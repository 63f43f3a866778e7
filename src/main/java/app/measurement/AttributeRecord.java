/*
 * Immutable value that pairs a named attribute with an enabled flag and a timestamp.
 */
package app.measurement;

public final class AttributeRecord {
   public final String name;
   public final boolean enabled;
   public final long timestamp;

   public AttributeRecord(long timestamp, String name, boolean enabled) {
      this.name = name;
      this.enabled = enabled;
      this.timestamp = timestamp;
   }
}

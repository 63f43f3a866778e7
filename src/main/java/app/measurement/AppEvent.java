/*
 * Immutable parcelable event made of a name, its params, an origin and a timestamp. It is written
 * to a parcel as fields 2 to 5 inside an object header.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import checks.Checks;
import creators.ParcelCreator;
import parcels.ParcelWriter;
import safeparcel.SafeParcelBase;

public final class AppEvent extends SafeParcelBase {
   public static final Parcelable.Creator<AppEvent> CREATOR = new ParcelCreator(9);
   public final String name;
   public final EventParams params;
   public final String origin;
   public final long timestamp;

   /**
    * Copies name, params and origin from another event and replaces only the timestamp. The params
    * object is shared, not copied, and a null source fails the null check.
    */
   public AppEvent(AppEvent appEvent, long timestamp) {
      Checks.checkNotNull(appEvent);
      this.name = appEvent.name;
      this.params = appEvent.params;
      this.origin = appEvent.origin;
      this.timestamp = timestamp;
   }

   @Override
   public final String toString() {
      // String.valueOf prints "null" when params is missing instead of throwing.
      String eventParams = String.valueOf(this.params);
      return "origin=" + this.origin + ",name=" + this.name + ",params=" + eventParams;
   }

   @Override
   public final void writeToParcel(Parcel out, int flags) {
      // The returned header position must be handed to finishObjectHeader after all fields are
      // written.
      int headerPosition = ParcelWriter.beginObjectHeader(out, 20293);
      ParcelWriter.writeString(out, 2, this.name);
      ParcelWriter.writeParcelable(out, 3, this.params, flags);
      ParcelWriter.writeString(out, 4, this.origin);
      // The header for field 5 declares 8 bytes, the size of the long written on the next line.
      ParcelWriter.writeHeader(out, 5, 8);
      out.writeLong(this.timestamp);
      ParcelWriter.finishObjectHeader(out, headerPosition);
   }

   public AppEvent(String name, EventParams params, String origin, long timestamp) {
      this.name = name;
      this.params = params;
      this.origin = origin;
      this.timestamp = timestamp;
   }
}

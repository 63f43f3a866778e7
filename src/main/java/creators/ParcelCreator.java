/*
 * Rebuilds an AppEvent from a parcel laid out as two header ints followed by tagged fields, each
 * field an id, a byte length and the value. Only id 9 is handled, and any other id throws
 * UnsupportedOperationException. Unknown field ids are skipped. A field that never appears leaves
 * null, or 0 for the timestamp.
 */
package creators;

import android.os.Parcel;
import android.os.Parcelable;

import app.measurement.AppEvent;
import app.measurement.EventParams;

/**
 * Reads back the parcelable that its id names: 9 is AppEvent, in ParcelWriter's field layout.
 */
public final class ParcelCreator implements Parcelable.Creator {
   private final int id;

   public ParcelCreator(int id) {
      this.id = id;
   }

   @Override
   public Object createFromParcel(Parcel in) {
      if (id != 9) {
         throw new UnsupportedOperationException("No parcelable with id " + id);
      }
      in.readInt();
      // The second header int is the payload's byte length, counted from just after it, so end
      // marks where this object stops.
      int end = in.readInt() + in.dataPosition();
      String name = null;
      EventParams params = null;
      String origin = null;
      long timestamp = 0L;
      while (in.dataPosition() < end) {
         int field = in.readInt();
         int next = in.readInt() + in.dataPosition();
         switch (field) {
            case 2:
               name = in.readString();
               break;
            case 3:
               params = new EventParams(in.readBundle(AppEvent.class.getClassLoader()));
               break;
            case 4:
               origin = in.readString();
               break;
            case 5:
               timestamp = in.readLong();
               break;
         }
         // Jumping to next, instead of trusting the read, keeps the loop on field boundaries even
         // for an unknown id or a value shorter than its declared length.
         in.setDataPosition(next);
      }
      return new AppEvent(name, params, origin, timestamp);
   }

   @Override
   public Object[] newArray(int size) {
      return new AppEvent[size];
   }
}

package parcels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for outside code: writes fields as their id, their size in bytes and their payload.
 */
public final class ParcelWriter {
   /** Writes the header of a field whose size is filled in later; returns where the size goes. */
   public static int beginObjectHeader(Parcel out, int id) {
      out.writeInt(id);
      int sizePosition = out.dataPosition();
      out.writeInt(0);
      return sizePosition;
   }

   public static void finishObjectHeader(Parcel out, int sizePosition) {
      int end = out.dataPosition();
      out.setDataPosition(sizePosition);
      out.writeInt(end - sizePosition - 4);
      out.setDataPosition(end);
   }

   public static void writeHeader(Parcel out, int id, int size) {
      out.writeInt(id);
      out.writeInt(size);
   }

   public static void writeString(Parcel out, int id, String value) {
      int sizePosition = beginObjectHeader(out, id);
      out.writeString(value);
      finishObjectHeader(out, sizePosition);
   }

   /** Writes nothing for a null value. */
   public static void writeParcelable(Parcel out, int id, Parcelable value, int flags) {
      if (value != null) {
         int sizePosition = beginObjectHeader(out, id);
         value.writeToParcel(out, flags);
         finishObjectHeader(out, sizePosition);
      }
   }
}

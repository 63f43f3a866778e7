package safeparcel;

import android.os.Parcelable;

/**
 * Stand-in for outside code: the base of the library's parcelables.
 */
public abstract class SafeParcelBase implements Parcelable {
   @Override
   public int describeContents() {
      return 0;
   }
}

/*
 * Wraps an event's Bundle so that it parcels as that Bundle alone and prints as the Bundle's text;
 * ParcelCreator reads it back with readBundle.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcel;

import safeparcel.SafeParcelBase;

/**
 * An event's parameters: a parcelable Bundle.
 */
public final class EventParams extends SafeParcelBase {
   public final Bundle bundle;

   public EventParams(Bundle bundle) {
      this.bundle = bundle;
   }

   @Override
   public void writeToParcel(Parcel out, int flags) {
      out.writeBundle(bundle);
   }

   @Override
   public String toString() {
      return bundle.toString();
   }
}

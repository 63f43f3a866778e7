/*
 * Writes an AppEvent to a Parcel, rewinds it and reads it back through AppEvent.CREATOR, checking
 * that every field and both Bundle values survive. It also checks the array factory, the copy
 * constructor that takes a new timestamp, and toString.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class AppEventTest {
   @Test
   public void anEventIsWrittenAndReadBackThroughItsCreator() {
      Bundle bundle = new Bundle();
      bundle.putString("a", "1");
      bundle.putLong("b", 2L);
      AppEvent event = new AppEvent("purchase", new EventParams(bundle), "app", 42L);
      Parcel parcel = Parcel.obtain();
      event.writeToParcel(parcel, 0);
      // Writing leaves the position at the end of the data, so the creator must start from 0 to
      // see the header.
      parcel.setDataPosition(0);
      AppEvent copy = AppEvent.CREATOR.createFromParcel(parcel);
      assertEquals("purchase app 42 1 2", copy.name + " " + copy.origin + " " + copy.timestamp + " "
         + copy.params.bundle.getString("a") + " " + copy.params.bundle.getLong("b"));
      assertEquals(2, AppEvent.CREATOR.newArray(2).length);
      AppEvent moved = new AppEvent(event, 7L);
      // The copy shares the same params object rather than copying it.
      assertSame(event.params, moved.params);
      assertEquals("purchase app 7", moved.name + " " + moved.origin + " " + moved.timestamp);
      // toString lists origin, then name, then the Bundle's own text.
      assertEquals("origin=app,name=purchase,params=Bundle[{a=1, b=2}]", event.toString());
   }
}

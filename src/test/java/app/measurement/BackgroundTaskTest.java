/*
 * Checks BackgroundTask by kind. Kind 0 raises the static b2_2.i counter by one each run. Kind 1
 * runs without throwing when EmojiSupport.instance is null and loads the instance when one is set.
 * A task built from a TaskOwner throws NullPointerException when run.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.internal.measurement.b2_2;

import emoji.EmojiSupport;
import tasks.TaskOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class BackgroundTaskTest {
   @Test
   public void tasksRaiseTheCounterLoadEmojiSupportOrThrow() {
      // The counter is static and shared, so the check is against its value at the start rather
      // than zero.
      int before = b2_2.i.get();
      new BackgroundTask(0).run();
      new BackgroundTask(0).run();
      assertEquals(before + 2, b2_2.i.get());
      EmojiSupport.instance = null;
      new BackgroundTask(1).run();
      EmojiSupport emoji = new EmojiSupport();
      EmojiSupport.instance = emoji;
      try {
         new BackgroundTask(1).run();
      } finally {
         // instance is static, so it is reset in finally to keep other tests from seeing it.
         EmojiSupport.instance = null;
      }
      assertTrue(emoji.loaded);
      assertThrows(NullPointerException.class, new BackgroundTask(new TaskOwner())::run);
   }
}

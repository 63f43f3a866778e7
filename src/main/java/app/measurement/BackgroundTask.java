/*
 * Runnable whose action depends on its id. Id 0 increments a shared counter, and id 1 loads emoji
 * support inside a trace section, but only if an instance is configured. Any other id reaches the
 * default branch, which throws.
 */
package app.measurement;

import android.os.Trace;

import com.google.android.gms.internal.measurement.b2_2;

import emoji.EmojiSupport;
import tasks.TaskOwner;

public final class BackgroundTask implements Runnable {
   public final int taskId;

   public BackgroundTask(int taskId) {
      this.taskId = taskId;
   }

   @Override
   public final void run() {
      switch (this.taskId) {
         case 0:
            b2_2.i.incrementAndGet();
            return;
         case 1:
            try {
               Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
               boolean configured = EmojiSupport.instance != null;
               if (configured) {
                  EmojiSupport.get().load();
               }
            } finally {
               // Ending the section in finally keeps begin and end paired even when load throws.
               Trace.endSection();
            }

            return;
         default:
            throw null;
      }
   }

   public BackgroundTask(TaskOwner owner) {
      // The owner argument is ignored, and the id is fixed at 2.
      this.taskId = 2;
   }
}

package app.measurement;

import android.os.Trace;

import com.google.android.gms.internal.measurement.b2_2;

import emoji.EmojiSupport;
import tasks.TaskOwner;
import tracing.TraceSupport;

/**
 * Runnable whose behaviour is chosen by taskId.
 */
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
               int sdkLevel = TraceSupport.sdkLevel;
               // The section is ended in finally so the trace stays balanced even if loading
               // throws.
               Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
               boolean loaded = EmojiSupport.instance != null;
               if (loaded) {
                  EmojiSupport.get().load();
               }
            } finally {
               int sdkLevel = TraceSupport.sdkLevel;
               Trace.endSection();
            }

            return;
         default:
            // Any id other than 0 or 1 throws here, including the 2 set by the TaskOwner
            // constructor.
            throw null;
      }
   }

   public BackgroundTask(TaskOwner owner) {
      this.taskId = 2;
   }
}

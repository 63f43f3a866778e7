package app.measurement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Owns the worker thread on which AnalyticsTask and every other worker call run.
 */
public final class AnalyticsWorker {
   /**
    * Null until the first submit makes the thread; volatile so every thread reads the stored
    * value.
    */
   volatile Thread thread;
   public final EventStore eventStore;
   /**
    * The factory stores each thread it makes, so checkOnWorkerThread can compare against the
    * single thread that runs every task in order.
    */
   public final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> thread = new Thread(runnable, "measurement-worker"));

   public AnalyticsWorker(EventStore eventStore) {
      this.eventStore = eventStore;
   }
}

package app.measurement;

/**
 * A part of the library that holds the hub, an AppMeasurement, as its host.
 */
public abstract class HubPart {
   /**
    * Typed Object but cast to AppMeasurement wherever it is used.
    */
   public final Object host;

   protected HubPart(Object host) {
      this.host = host;
   }

   /** Throws IllegalStateException unless called on the hub's worker thread. */
   public void checkOnWorkerThread() {
      // thread stays null until the first submit, so every call throws before then.
      if (Thread.currentThread() != ((AppMeasurement) host).analyticsWorker.thread) {
         throw new IllegalStateException("Call expected from worker thread");
      }
   }

   public AppLogger getLogger() {
      return ((AppMeasurement) host).logger;
   }
}

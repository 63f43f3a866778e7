package app.measurement;

/**
 * Tracks the app's session; its calls run on the worker thread.
 */
public final class SessionTracker extends HubPart {
   /**
    * Holds only the host; checkOnWorkerThread comes from HubPart.
    */
   public SessionTracker(Object host) {
      super(host);
   }
}

package app.measurement;

import java.io.IOException;

/**
 * Receives the answer to the deferred deep link request.
 */
public interface DeferredLinkListener {
   /**
    * exception and response may each be null, as in a failed request.
    */
   void onDeferredDeepLinkResponse(int statusCode, IOException exception, byte[] response);
}

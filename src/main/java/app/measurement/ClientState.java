/*
 * Keeps the deferred deep link state in atomics, so threads can set and read it without locks:
 * whether a link was fetched, the pending URL, and when it was recorded.
 */
package app.measurement;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The deferred deep link state of the client.
 */
public final class ClientState {
   public final AtomicBoolean deepLinkFetched = new AtomicBoolean();
   public final AtomicReference<String> deepLinkUrl = new AtomicReference<>();
   public final AtomicLong deepLinkRecordedAt = new AtomicLong();
}

/*
 * Loads one batch of persisted events for a request, sends it to the backend named by the request,
 * and records the outcome in the event store. A missing backend is handled as a fatal error, so
 * the batch goes through recordSuccess and is not retried. Only a transient error keeps the events
 * through recordFailure and asks the retry handler for another attempt. An OK response also stores
 * the earliest time of the next call.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.datatransport.runtime.time.Clock;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the stored events of a transport context through its backend, and reschedules on a transient failure.
 */
public final class NetworkTask {
    public final Context context;
    public final EventStore eventStore;
    /**
     * store and metricsCounter refer to the same EventStore as eventStore; send uses only
     * eventStore.
     */
    public final EventStore store;
    public final EventStore pendingStore;
    public final EventStore metricsCounter;
    public final Clock clock;
    public final BackendRegistry backendRegistry;
    public final RetryHandler retryHandler;

    /**
     * Plans another upload attempt of a context.
     */
    public interface RetryHandler {
        void reschedule(RequestRef request, int attempt, boolean force);
    }

    public NetworkTask(Context context, EventStore eventStore, EventStore pendingStore, Clock clock,
                       BackendRegistry backendRegistry, RetryHandler retryHandler) {
        this.context = context;
        this.eventStore = eventStore;
        this.store = eventStore;
        this.metricsCounter = eventStore;
        this.pendingStore = pendingStore;
        this.clock = clock;
        this.backendRegistry = backendRegistry;
        this.retryHandler = retryHandler;
    }

    /**
     * Sends one batch of the context's events: a success or a fatal error removes them, a transient
     * error keeps them and plans the next attempt.
     */
    public void send(RequestRef request, int attempt) {
        Iterable<PersistedEvent> events = eventStore.loadBatch(request);
        // An empty batch sends nothing, records nothing and plans no retry.
        if (!events.iterator().hasNext()) {
            return;
        }
        TransportBackend backend = backendRegistry.get(request.backendName);
        BackendResponse response;
        // When no backend is registered under that name, the result is a fatal error rather than a
        // retry.
        if (backend == null) {
            response = BackendResponse.fatalError();
        } else {
            List<EventInternal> batch = new ArrayList<>();
            for (PersistedEvent event : events) {
                batch.add(event.getEvent());
            }
            response = backend.send(BackendRequest.builder().setEvents(batch).setExtras(request.extras).build());
        }
        if (response.getStatus() == BackendResponse.Status.TRANSIENT_ERROR) {
            eventStore.recordFailure(events);
            // The attempt number goes up by one; for example, a failed attempt 2 asks for attempt
            // 3, and force is passed as true.
            retryHandler.reschedule(request, attempt + 1, true);
            return;
        }
        eventStore.recordSuccess(events);
        if (response.getStatus() == BackendResponse.Status.OK) {
            // Next allowed call time is the current clock plus the backend's wait; for example,
            // 1000 plus 500 gives 1500. A fatal error stores no time.
            eventStore.recordNextCallTime(request, clock.getTime() + response.getNextRequestWaitMillis());
        }
    }
}

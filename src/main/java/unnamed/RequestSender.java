/*
 * Base for handlers that register listeners for a fixed set of message types when built and send
 * descriptors as requests. Each request gets a fresh id from a shared counter and is stored in
 * pendingRequests before it is dispatched. A failed send removes the entry again, and the
 * descriptor's timestamp records whether it was sent. The constructor and sendRequest both cast
 * this to CallDataHolder, so every concrete subclass must be one.
 */
package unnamed;

import java.util.HashMap;

public abstract class RequestSender extends BaseRequestHandler {
    /**
     * Maps request id to the descriptor sent; each access synchronizes on the map itself.
     */
    public final HashMap pendingRequests;
    public GeolocationDescriptor callback;

    public abstract void handleRequest(CacheEntry bundle);

    public RequestSender(ServiceHandle handle, ActionDispatcher dispatcher) {
        super(handle, dispatcher);
        pendingRequests = new HashMap();
        // Runs during construction, before any subclass fields are initialized, so the listeners
        // exist before any request can be sent.
        registerDataHandlers();
    }

    private void registerDataHandlers() {
        CallDataHolder holder = (CallDataHolder) this;
        // Several types share a listener kind: kind 22 covers six types, the encoder and decoder
        // both use 24, and the V2 and V3 serializers both use 25.
        register(ObjectIQ.TYPE, new RequestListener(holder, (byte) 20));
        register(AppConstants.serviceInfo, new RequestListener(holder, (byte) 22));
        register(AttributeSerializer.encoder, new RequestListener(holder, (byte) 24));
        register(AttributeSerializer.decoder, new RequestListener(holder, (byte) 24));
        register(SchemeIds.SCHEME_INFO, new RequestListener(holder, (byte) 22));
        register(InvitationCodeDescriptor.SERIALIZER_V2, new RequestListener(holder, (byte) 25));
        register(InvitationCodeDescriptor.SERIALIZER_V3, new RequestListener(holder, (byte) 25));
        register(SchemaConstants.schemaBinding, new RequestListener(holder, (byte) 22));
        register(PollIQ.TYPE, new RequestListener(holder, (byte) 26));
        register(IdentityIds.ID, new RequestListener(holder, (byte) 22));
        register(MetricEvent.TYPE_ID, new RequestListener(holder, (byte) 21));
        register(WellKnownIds.rootId, new RequestListener(holder, (byte) 22));
        register(SubscriptionIds.TYPE, new RequestListener(holder, (byte) 23));
        register(ResponseIds.TYPE, new RequestListener(holder, (byte) 22));
    }

    public final boolean sendRequest(Descriptor descriptor) {
        long requestId = ((CallDataHolder) this).context.requestCounter.incrementAndGet();
        // The entry is stored before dispatch, so a reply that arrives before dispatch returns can
        // still find its descriptor.
        synchronized (pendingRequests) {
            pendingRequests.put(requestId, descriptor);
        }

        boolean sent;
        // The descriptor's type picks the IQ class and dispatch code; any other type counts as not
        // sent.
        if (descriptor instanceof ObjectDescriptor) {
            ObjectIQ iq = new ObjectIQ(ObjectIQ.TYPE, requestId, (ObjectDescriptor) descriptor);
            sent = dispatch(1, iq);
        } else if (descriptor instanceof ParticipantRecord) {
            AttributeSerializer iq = new AttributeSerializer(AttributeSerializer.decoder, requestId, (ParticipantRecord) descriptor);
            sent = dispatch(13, iq);
        } else if (descriptor instanceof GeolocationDescriptor) {
            InvitationCodeDescriptor iq = new InvitationCodeDescriptor(InvitationCodeDescriptor.SERIALIZER_V2, requestId, (GeolocationDescriptor) descriptor);
            sent = dispatch(12, iq);
        } else if (descriptor instanceof PollData) {
            PollIQ iq = new PollIQ(PollIQ.TYPE, requestId, (PollData) descriptor);
            sent = dispatch(14, iq);
        } else {
            sent = false;
        }

        long ts = descriptor.timestamp;
        // On failure the entry is removed, and a timestamp of 0 becomes -1; on success a timestamp
        // of 0 or -1 becomes the current time, so a retry that succeeds after a failure is
        // stamped, while a positive timestamp is kept.
        if (!sent) {
            if (ts == 0L) descriptor.timestamp = -1L;
            synchronized (pendingRequests) {
                pendingRequests.remove(Long.valueOf(requestId));
            }
        } else if (ts <= 0L) {
            descriptor.timestamp = System.currentTimeMillis();
        }

        return sent;
    }
}

/*
 * Sends one request through the context's dispatcher when run. From kind, run picks a priority
 * instance and a ConsumerAdapter mode that wraps the callback, then hands both to dispatch with
 * the request.
 */
package unnamed;

/**
 * Deferred dispatch of one request. kind picks both the dispatcher priority and the
 * ConsumerAdapter variant, so the two must change together.
 */
public final class PriorityDispatchTask implements Runnable {
    public final byte kind;
    public final ValueConsumer callback;
    public final ProtocolHelper request;
    public final TwinmeContext client;

    /**
     * All four values are stored as given and none is checked for null here, so a null context or
     * dispatcher fails only when run is called.
     */
    public PriorityDispatchTask(final TwinmeContext context, ProtocolHelper request, final ValueConsumer callback,
                         byte kind) {
        this.kind = kind;
        this.client = context;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Kind 0 gives MessagePriority with adapter mode 1, kind 1 gives MediumPriority with 3,
        // kind 2 gives Priority with 2, and any other kind gives LowestPriority with 0.
        switch (this.kind) {
            case 1: {
                final TwinmeContext context = this.client;
                final ProtocolHelper request = this.request;
                final ValueConsumer callback = this.callback;
                context.evroren.dispatcher.dispatch(MediumPriority.INSTANCE, request,
                        new ConsumerAdapter(callback, (byte) 3));

                break;
            }
            case 0: {
                final TwinmeContext context = this.client;
                final ProtocolHelper request = this.request;
                final ValueConsumer callback = this.callback;
                context.evroren.dispatcher.dispatch(MessagePriority.INSTANCE, request,
                        new ConsumerAdapter(callback, (byte) 1));

                break;
            }
            case 2: {
                final TwinmeContext context = this.client;
                final ProtocolHelper request = this.request;
                final ValueConsumer callback = this.callback;
                context.evroren.dispatcher.dispatch(Priority.INSTANCE, request,
                        new ConsumerAdapter(callback, (byte) 2));
                break;
            }
            // Negative kinds and kinds above 2 land here; as the last branch it needs no break.
            default: {
                final TwinmeContext context = this.client;
                final ProtocolHelper request = this.request;
                final ValueConsumer callback = this.callback;
                context.evroren.dispatcher.dispatch(LowestPriority.INSTANCE, request,
                        new ConsumerAdapter(callback, (byte) 0));
            }
        }
    }
}

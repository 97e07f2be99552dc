package unnamed;

/**
 * A request of the account service to the server; kind 0 asks for the subscription.
 */
public final class RequestTask extends BinaryPacketIQ {
    public final long serviceId;

    public RequestTask(long serviceId, long requestId, byte kind) {
        super(ListController.GET_SUBSCRIPTION_SERIALIZER, requestId);
        this.serviceId = serviceId;
    }
}

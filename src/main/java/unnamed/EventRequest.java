package unnamed;

/**
 * Binds the account migration object to the peer twincode that the migration goes through, saves
 * it and gives it to the callback.
 */
public final class EventRequest {

    public final TwinmeContext context;
    public final EventData eventData;
    public final ContactRef target;
    public final RequestResultCallback callback;

    public EventRequest(TwinmeContext context, EventData eventData, ContactRef target, RequestResultCallback callback) {
        this.context = context;
        this.eventData = eventData;
        this.target = target;
        this.callback = callback;
    }

    public void run() {
        this.eventData.payload = this.target;
        this.context.evroren.repositoryService.updateObject(this.eventData, this.callback);
    }
}

package unnamed;

/**
 * Deletes the image data of a space: it is forgotten, the callback (when given) learns the outcome,
 * and the engine's observers and waiting operations hear that it is gone (event 5).
 */
public final class DeleteImageDataTask {
    public final TwinmeContext owner;
    public final long requestId;
    public final ImageData imageData;
    public final RequestResultCallback callback;
    public final long timeout;

    public DeleteImageDataTask(TwinmeContext owner, long requestId, ImageData imageData, RequestResultCallback callback, long timeout) {
        this.owner = owner;
        this.requestId = requestId;
        this.imageData = imageData;
        this.callback = callback;
        this.timeout = timeout;
    }

    public void start() {
        Object removed;
        synchronized (owner.objects) {
            removed = owner.objects.remove(imageData.id);
        }
        if (callback != null) {
            callback.onResult(removed != null ? ErrorCode.SUCCESS : ErrorCode.ITEM_NOT_FOUND, imageData);
        }
        ServiceCallRunnable.deliver(owner, requestId, imageData.id, (byte) 5);
    }
}

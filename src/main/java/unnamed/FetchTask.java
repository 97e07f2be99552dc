/*
 * Looks up one item by its id and passes the result to a result callback. Variant 0 reads
 * attributes from the descriptor store's cache, and any other variant loads a descriptor from the
 * conversation service store. A null result is reported as ITEM_NOT_FOUND with null data, and
 * anything else as SUCCESS.
 */
package unnamed;

import java.util.HashMap;

public final class FetchTask implements Runnable {
    /**
     * 0 selects the cached-attribute lookup; any other value selects the descriptor load.
     */
    public final byte variant;
    public final TwinmeContext manager;
    public final DescriptorId itemId;
    public final SubscriptionMarker callback;

    public FetchTask(TwinmeContext manager, DescriptorId itemId, SubscriptionMarker callback, byte variant) {
        super();
        this.variant = variant;
        this.manager = manager;
        this.itemId = itemId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0: {
                RequestResultCallback callback = (RequestResultCallback) this.callback;
                DescriptorStore store = this.manager.serviceProvider.descriptorStore;
                HashMap attributes;
                // When the store is closed, the cache is not read, and the callback still runs,
                // with ITEM_NOT_FOUND.
                if (!store.isOpen) {
                    attributes = null;
                } else {
                    attributes = store.cache.getAttributes(this.itemId);
                }
                callback.onResult(attributes == null ? ErrorCode.ITEM_NOT_FOUND : ErrorCode.SUCCESS, attributes);
                return;
            }
            default: {
                RequestResultCallback callback = (RequestResultCallback) this.callback;
                Descriptor descriptor = this.manager.evroren.conversationService.store.loadDescriptor(this.itemId);
                callback.onResult(descriptor == null ? ErrorCode.ITEM_NOT_FOUND : ErrorCode.SUCCESS, descriptor);
                return;
            }
        }
    }
}

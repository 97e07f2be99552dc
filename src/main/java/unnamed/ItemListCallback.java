/*
 * Result callback bound to an ItemList. accept stores a loaded list, or records that it came back
 * empty, as bits in the owner's flags. onResult forwards single results to owner handlers or marks
 * a lookup as done. Both then ask the owner to redraw.
 */
package unnamed;

import java.util.List;

public final class ItemListCallback
    implements RequestResultCallback,
ValueConsumer
{
    public final byte kind;
    public final ItemList owner;

    public ItemListCallback(ItemList owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * The object must be a List. An empty list stores nothing and sets extra bits instead. Kind 2
     * sets 32, plus 768 (bits 256 and 512) when empty. Other kinds set 128, plus 3072 (bits 1024
     * and 2048) when empty.
     */
    @Override
    public void accept(Object object) {
        final List list = (List)object;
        switch(kind) {
            case 2:
                owner.flags |= 32;
                if (!list.isEmpty()) {
                    owner.firstItems = list;
                } else {
                    owner.flags |= 768;
                }
                owner.updateView();
                return;
            default:
                owner.flags |= 128;
                if (!list.isEmpty()) {
                    owner.secondItems = list;
                } else {
                    owner.flags |= 3072;
                }
                owner.updateView();
                return;
        }
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        switch(kind) {
            case 0:
                owner.handleConversationItem(errorCode, (ConversationItemRef)result);
                return;
            case 1:
                owner.handleConnection(errorCode, (Connection2)result);
                return;
            default:
                // The avatar result is not kept. Bit 8192 records only that the lookup answered,
                // whatever the error code.
                ImageRowId avatar = (ImageRowId)result;
                owner.flags |= 8192;
                owner.updateView();
                return;
        }
    }
}

/*
 * Runnable that makes one listener call for a conversation item when run, the call chosen by the
 * kind byte fixed at construction, so each run repeats the same call.
 */
package unnamed;

public final class ActionRunner implements Runnable {
    public final byte kind;
    public final EventListenerAdapter target;
    public final MemberConversation item;

    public ActionRunner(EventListenerAdapter target, MemberConversation item, byte kind) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        MemberConversation item = this.item;
        EventListenerAdapter target = this.target;

        // Kind 0 retries the item's parent with 4, 1 sets the item up, 2 cancels it, and any other
        // kind retries the item itself with 4.
        switch (kind) {
            case 0: {
                target.onRetry(item.getParent(), 4);
                break;
            }
            case 1: {
                target.onSetup(item);

                break;
            }
            case 2: {
                target.onCancel(item);

                break;
            }
            default: {
                target.onRetry(item, 4);

                break;
            }
        }
    }
}

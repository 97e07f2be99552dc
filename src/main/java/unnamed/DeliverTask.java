/*
 * Runnable that, when run, casts its holder's target to MessageReceiver and passes it the stored
 * byte code and owner.
 */
package unnamed;

public final class DeliverTask implements Runnable {
    public final CallbackHolder task;
    public final byte switcher;
    public final Object owner;

    public DeliverTask(CallbackHolder task, int switcher, Object owner) {
        this.task = task;
        // The int is narrowed to a byte, so only its low eight bits are kept.
        this.switcher = (byte) switcher;
        this.owner = owner;
    }

    @Override
    public final void run() {
        CallbackHolder holder = this.task;
        ((MessageReceiver) holder.target).receive(this.switcher, this.owner);
    }
}

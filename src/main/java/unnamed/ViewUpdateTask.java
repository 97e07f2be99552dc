/*
 * Runnable that delivers one notification from a ContactViewHolder to its listener, with the kind
 * byte choosing which notification. The listener is read when the task runs, not when it is
 * created. Every kind does nothing when the listener is null, except that the default kind still
 * clears pendingInfo.
 */
package unnamed;

public final class ViewUpdateTask implements Runnable {
    public final ContactViewHolder owner;
    public final byte kind;

    public ViewUpdateTask(ContactViewHolder contactViewHolder, byte b) {
        this.kind = b;
        this.owner = contactViewHolder; }

    @Override
    public final void run() {
        // Kind 1 shows; kinds 0, 4 and 5 hide; kind 2 updates; kind 3 updates or removes; any
        // other kind sends the pending change.
        switch (this.kind) {
            case 1: {
                ViewListener listener = this.owner.listener;
                if (listener == null) break;
                listener.onShow();
                return;
            }
            case 0: {
                ViewListener listener = this.owner.listener;
                if (listener == null) break;
                listener.onHide();
                return;
            }
            case 3: {
                ViewListener listener = this.owner.listener;
                if (listener == null) break;
                // Flag 0x40 on the holder turns the update into a removal of the contact.
                if ((this.owner.flags & 0x40) != 0) {
                    listener.onRemove(this.owner.contact);
                    return;
                } else {
                    listener.onUpdate(this.owner.contact, this.owner.sortKey, this.owner.mode);
                    return;
                }
            }
            case 5: {
                ViewListener listener = this.owner.listener;
                if (listener == null) break;
                listener.onHide();
                return;
            }
            case 4: {
                ViewListener listener = this.owner.listener;
                if (listener == null) break;
                listener.onHide();
                return;
            }
            case 2: {
                ViewListener listener = this.owner.listener;
                if (listener == null) break;
                listener.onUpdate(this.owner.contact, this.owner.sortKey, this.owner.mode);
                return;
            }
            default: {
                ViewListener listener = this.owner.listener;
                if (listener != null) {
                    listener.onChange(this.owner.contact, this.owner.pendingInfo);
                }
                // pendingInfo is cleared even when there is no listener, so that pending change is
                // dropped rather than kept for later.
                this.owner.pendingInfo = null;
            }
        }
    }
}

/*
 * A TimerTask whose run depends on kind. Kind 0 advances a ConversationItem's progress, and any
 * other kind asks a PhotoViewHolder's listener to refresh that holder's item. The target's class
 * must match the kind, or the cast throws ClassCastException.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.TimerTask;

public final class ScheduledTask extends TimerTask {

    public final byte kind;
    @NonNull
    public final Object target;

    public ScheduledTask(@NonNull Object target, byte kind) {

        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {

        switch (kind) {
            case 0: {
                final ConversationItem conversationItem = (ConversationItem) target;

                // Each tick adds 0.5, so progress from 0 takes 200 ticks; at 100 or more the value
                // is pinned to 100 and the item's timer is cancelled and cleared.
                if (conversationItem.progress >= 100) {
                    conversationItem.progress = 100;
                    conversationItem.timer.cancel();
                    conversationItem.timer = null;
                    break;
                }
                conversationItem.progress += 0.5f;
                break;
            }

            case 1: {
                final PhotoViewHolder holder = (PhotoViewHolder) target;

                holder.listener.refreshItem(holder.item.descriptorId);
                break;
            }

            default: {
                final PhotoViewHolder holder = (PhotoViewHolder) target;

                holder.listener.refreshItem(holder.item.descriptorId);
                break;
            }
        }
    }
}

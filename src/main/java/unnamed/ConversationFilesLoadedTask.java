/*
 * Delivers loaded conversation items to the loader's listener; both kinds do the same thing: read
 * the listener when run, skip it if it is null, and pass the list on.
 */
package unnamed;

import java.util.ArrayList;

public final class ConversationFilesLoadedTask implements Runnable {
    public final byte kind;
    public final ConversationFilesLoader loader;
    public final ArrayList items;

    public ConversationFilesLoadedTask(ConversationFilesLoader loader, ArrayList items, byte kind) {
        this.kind = kind;
        this.loader = loader;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The listener is read at run time, so a listener cleared after posting receives
                // nothing.
                BaseConversationActivity listener = this.loader.listener;
                if (listener != null) {
                    listener.onItemsLoaded(this.items);
                }
                return;
            }
            default: {
                BaseConversationActivity listener = this.loader.listener;
                if (listener != null) {
                    listener.onItemsLoaded(this.items);
                }
                return;
            }
        }
    }
}

/*
 * Handles two Handler message codes for its owner, each carrying a PendingTarget in obj: 1 passes
 * it to onTargetReady, and 2 clears it from owner.requests.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public final class MessageDispatcher implements Handler.Callback {

    public final MessageOwner owner;

    public MessageDispatcher(MessageOwner messageDispatcher) {
        this.owner = messageDispatcher;
    }

    @Override  // android.os.Handler$Callback
    public final boolean handleMessage(Message message) {
        // Code 2 and unknown codes return false, so the Handler still runs its own handleMessage.
        int i = message.what;
        MessageOwner owner = this.owner;
        if(i == 1) {
            owner.onTargetReady(((PendingTarget)message.obj));
            return true;
        }
        else if(i == 2) {
            PendingTarget target = (PendingTarget)message.obj;
            owner.requests.clear(target);
        }

        return false;
    }
}

/*
 * Handles only messages whose what is 1, by running the HandlerTask in msg.obj; any other message
 * returns false.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public final class CompleteMessageHandler implements Handler.Callback {
    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            ((HandlerTask) msg.obj).handle();
            return true;
        }
        return false;
    }
}

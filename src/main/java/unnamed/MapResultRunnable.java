package unnamed;

import java.util.Map;

/**
 * Hands a map that a request of a restore got, on the restore's thread, to the helper that asked
 * for it (mode 20).
 */
public final class MapResultRunnable implements Runnable {
    public final Object owner;
    public final ErrorCode errorCode;
    public final Map values;
    public final ConversationHelper helper;
    public final byte mode;

    public MapResultRunnable(Object owner, ErrorCode errorCode, Map values, ConversationHelper helper, byte mode) {
        this.owner = owner;
        this.errorCode = errorCode;
        this.values = values;
        this.helper = helper;
        this.mode = mode;
    }

    @Override
    public void run() {
        helper.onRestoreResult(errorCode, values);
    }
}

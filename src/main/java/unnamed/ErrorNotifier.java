package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Tells its listener of an error on the main thread; with no listener set, the error is dropped.
 */
public final class ErrorNotifier {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public volatile ErrorListener listener;

    public void notifyError(ErrorCode errorCode) {
        mainHandler.post(new DispatchTask2(this, errorCode, (byte) 6));
    }
}

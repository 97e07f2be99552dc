/*
 * Singleton wrapper over the platform back-invocation dispatcher. Dispatcher and callback are
 * passed as Object and cast inside, so callers must pass an OnBackInvokedDispatcher and an
 * OnBackInvokedCallback, or a ClassCastException is thrown.
 */
package unnamed;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public final class BackDispatcherHelper {
    public static final BackDispatcherHelper INSTANCE;

    static {
        INSTANCE = new BackDispatcherHelper();
    }

    public final OnBackInvokedCallback createCallback(Producer backAction) {
        return new BackInvokeCallback(backAction, (byte) 1);
    }

    public final void registerCallback(Object dispatcher, int priority, Object callback) {
        ((OnBackInvokedDispatcher)dispatcher).registerOnBackInvokedCallback(priority, (OnBackInvokedCallback)callback);
    }

    /**
     * Pass the same callback object that was given to registerCallback.
     */
    public final void unregisterCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher)dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback)callback);
    }
}

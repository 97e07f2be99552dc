/*
 * Singleton factory that wraps four handlers in one BackCallbackImpl and returns it as the
 * platform's OnBackInvokedCallback.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackCallbackFactory {

    public static final BackCallbackFactory INSTANCE = new BackCallbackFactory();

    public final OnBackInvokedCallback createBackCallback(final Invokable onBackInvoked, final Invokable onBackCancelled, final Executable onBackStarted, final Executable onBackProgressed) {

        // Calling getClass() on each argument throws NullPointerException at once, so a null
        // handler fails here rather than when a back event arrives.
        onBackInvoked.getClass();
        onBackCancelled.getClass();
        onBackStarted.getClass();
        onBackProgressed.getClass();

        return new BackCallbackImpl(onBackInvoked, onBackCancelled, onBackStarted, onBackProgressed);

    }
}

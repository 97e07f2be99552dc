/*
 * Adapts the platform back-invoked callback to one of three handlers chosen by kind: 0 calls
 * handleBack on a BackHandler, 1 calls produce on a Producer, and any other value calls run on a
 * BackAction.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackInvokeCallback implements OnBackInvokedCallback {
    public final byte kind;
    public final Object target;

    public BackInvokeCallback(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    public final void onBackInvoked() {
        byte b = this.kind;
        Object obj = this.target;
        switch (b) {
            case 0:
                ((BackHandler) obj).handleBack();
                return;
            case 1:
                ((Producer) obj).produce();
                return;
            default:
                ((BackAction) obj).run();
                return;
        }
    }
}

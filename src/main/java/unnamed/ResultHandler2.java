/*
 * Result callback for SubscriptionPresenter whose mode picks how the result object is read: 0 as a
 * Space, 1 as the first Subscription2, and any other value as the second. Each handled result sets
 * a step bit in owner.pendingSteps. It then posts a runnable built from the owner and the error
 * code or space, and finally calls owner.advance().
 */
package unnamed;

import androidx.annotation.NonNull;

public final class ResultHandler2 implements SubscriptionMarker, RequestResultCallback{
    public final byte mode; // Constant byte value to "define" multiple behaviors for the same class/object
    @NonNull
    public final SubscriptionPresenter owner; // Main holder/handler

    //
    // Constructors
    //

    public ResultHandler2(@NonNull SubscriptionPresenter presenter, byte mode) {

        this.mode = mode;
        this.owner = presenter;
    }

    private void onSecondSubscriptionResult(@NonNull ErrorCode errorCode, @NonNull Subscription2 subscription) {

        // An offline error only sets owner.offline: no bit is set, nothing is posted and advance()
        // is not called.
        if (errorCode == ErrorCode.EVROREN_OFFLINE) {

            this.owner.offline = true;
        }
        else {
            this.owner.pendingSteps |= 0x20;
            this.owner.post(new SubscriptionResultRunnable(this.owner, errorCode, (byte)1));
            this.owner.advance();
        }
    }

    private void onFirstSubscriptionResult(@NonNull ErrorCode errorCode, @NonNull Subscription2 subscription) {

        if (errorCode == ErrorCode.EVROREN_OFFLINE) {

            this.owner.offline = true;
        }
        else {
            this.owner.pendingSteps |= 8;
            this.owner.post(new SubscriptionResultRunnable(this.owner, errorCode, (byte)0));
            this.owner.advance();
        }
    }

    private void onSpaceResult(@NonNull ErrorCode errorCode, @NonNull Space space) {

        // The space result has no offline check, so bit 2 is set whatever errorCode is.
        this.owner.pendingSteps |= 2;
        this.owner.post(new DispatchRunnable6(this.owner,space, (byte)16));
        this.owner.advance();
    }

    //
    // RequestResultCallback implementation
    //

    @Override
    public void onResult(@NonNull ErrorCode errorCode, @NonNull Object object) {

        // The cast in each branch throws ClassCastException if the object does not match the mode.
        switch (this.mode) {

            case 0:
                onSpaceResult(errorCode, (Space) object);
                break;

            case 1:
                onFirstSubscriptionResult(errorCode, (Subscription2) object);
                break;

            default:
                onSecondSubscriptionResult(errorCode, (Subscription2) object);
        }

    }
}

package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Routes a list, a result or a run by `kind` to its two targets.
 */
public final class TaggedListener implements ValueConsumer, RequestResultCallback {
    public final byte kind;
    public final Object first;
    public final Object second;

    public TaggedListener(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * kind 4 receives the list on the service thread and hands it to the screen's result callback on
     * the UI thread. Other kinds take the value as a successful result.
     */
    @Override
    public void accept(Object value) {
        switch (kind) {
            case 4: {
                RequestResultCallback callback = (RequestResultCallback) second;
                ((BaseService) first).runOnUiThread(() -> callback.onResult(ErrorCode.SUCCESS, value));
                return;
            }
            default:
                onResult(ErrorCode.SUCCESS, value);
        }
    }

    /**
     * kind 5 shows a loaded image in its view. kind 17 continues the secret exchange with the
     * connection that answered. Any failure leaves the views as they are.
     */
    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        switch (kind) {
            case 5: {
                if (errorCode == ErrorCode.SUCCESS && result instanceof Bitmap) {
                    ((ImageView) first).setImageBitmap((Bitmap) result);
                }
                return;
            }
            default:
                new DispatchCallback(first, second, result, (byte) 15).onResult(errorCode, result);
        }
    }
}

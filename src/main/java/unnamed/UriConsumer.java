package unnamed;

import android.util.Log;

/**
 * Gets the verdict on a twincode URI that a peer sent (kind 19: the key check of a call).
 */
public final class UriConsumer implements RequestResultCallback {
    public final BarcodeResult uri;
    public final byte kind;

    public UriConsumer(BarcodeResult uri, byte kind) {
        this.uri = uri;
        this.kind = kind;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        if (errorCode != ErrorCode.SUCCESS) {
            Log.e("KeyCheckSessionHandler", "Could not verify URI: " + uri.uri + " status: " + errorCode);
        }
    }
}

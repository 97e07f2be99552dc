/*
 * Runnable that holds a status and a barcode result and passes both to a RequestResultCallback
 * when run, so the delivery can be handed to an executor or handler.
 */
package unnamed;

public final class BarcodeResultDispatcher implements Runnable {

    public final byte kind;

    public final RequestResultCallback listener;

    public final ErrorCode status;

    public final BarcodeResult result;

    public BarcodeResultDispatcher(RequestResultCallback listener, ErrorCode errorCode, BarcodeResult barcodeResult, byte kind) {

        this.kind = kind;

        this.listener = listener;
        this.status = errorCode;
        this.result = barcodeResult;

    }

    @Override
    public void run() {

        // Both branches make the same call, so the kind byte does not change what is delivered.
        switch (kind) {
            case 0:
                listener.onResult(status, result);
                break;
            default:
                listener.onResult(status, result);
                break;
        }
    }
}

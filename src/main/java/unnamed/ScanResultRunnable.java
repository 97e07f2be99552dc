/*
 * Delivers a barcode scan result to a scanner screen, with the kind byte choosing between handing
 * it over directly and a checked path.
 */
package unnamed;

import mobi.skred.app.R;

public final class ScanResultRunnable implements Runnable {
    public final BaseScannerActivity activity;
    public final ScanResult result;
    public final byte kind;

    public ScanResultRunnable(BaseScannerActivity baseScannerActivity, ScanResult result, byte kind) {
        this.kind = kind;
        this.activity = baseScannerActivity;
        this.result = result;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        ScanResult scanResult = this.result;
        BaseScannerActivity baseScannerActivity = this.activity;
        switch (kind) {
            // Kind 0 passes the result on with no check, even when it is null.
            case 0:
                baseScannerActivity.onBarcodeScanned(scanResult);
                return;
            default:
                // Other kinds do nothing once the activity is finishing or destroyed; a null
                // result counts as an unreadable code, which is flagged for later while the
                // activity is paused and otherwise shown at once as an error.
                if (!baseScannerActivity.isFinishing() && !baseScannerActivity.isDestroyed()) {
                    if (scanResult != null) {
                        baseScannerActivity.onBarcodeScanned(scanResult);
                        return;
                    } else if (baseScannerActivity.isPaused) {
                        baseScannerActivity.incorrectQrcode = true;
                        return;
                    } else {
                        baseScannerActivity.showError(baseScannerActivity.getString(R.string.capture_view_incorrect_qrcode));
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}

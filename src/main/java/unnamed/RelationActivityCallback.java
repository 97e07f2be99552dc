/*
 * Receives asynchronous results for an AuthentifiedRelationActivity. Type 0 handles a relation
 * lookup, and any other type handles a barcode scan. A successful relation stores the relation and
 * its level, stops scanning, refreshes the views, and calls onAuthenticated when the level is 5. A
 * failure or a null relation shows an error message. A successful barcode stores the result and
 * shows its text, while a failed scan leaves the screen unchanged.
 */
package unnamed;

import mobi.skred.app.R;

import org.evroren.twinme.ui.contacts.AuthentifiedRelationActivity;

public final class RelationActivityCallback implements SubscriptionMarker, RequestResultCallback {
    public final byte type;
    public final AuthentifiedRelationActivity activity;

    public RelationActivityCallback(AuthentifiedRelationActivity activity, byte b) {
        this.type = b;
        this.activity = activity;
    }


    @Override
    public final void onResult(ErrorCode errorCode, Object obj) {
        AuthentifiedRelationActivity activity = this.activity;
        switch (this.type) {
            case 0: {
                Relation relation = (Relation) obj;
                if (errorCode == ErrorCode.SUCCESS && relation != null) {
                    activity.relation = relation;
                    activity.relationLevel = relation.getLevel();
                    activity.scanning = false;
                    // Both the scanner and the scan task are nulled after being stopped, so a
                    // later result does not stop them again.
                    if (activity.scanner != null) {
                        activity.scanner.stop();
                        activity.scanner = null;
                    }
                    ScanTask scanTask = activity.scanTask;
                    if (scanTask != null) {
                        scanTask.cancel();
                        activity.scanTask = null;
                    }
                    activity.updateViews();
                    if (activity.relationLevel == 5) {
                        activity.onAuthenticated();
                    }
                } else {
                    // The incorrect-QR-code string resource is passed alongside the error code to
                    // build the message shown.
                    activity.showErrorMessage(activity.getErrorMessage(errorCode, R.string.capture_view_incorrect_qrcode));
                }
                return;
            }
            default: {
                BarcodeResult barcodeResult = (BarcodeResult) obj;
                if (errorCode == ErrorCode.SUCCESS && barcodeResult != null) {
                    activity.scanResult = barcodeResult;
                    activity.setScanText(barcodeResult.text);
                    activity.updateViews();
                }
                return;
            }
        }
    }
}

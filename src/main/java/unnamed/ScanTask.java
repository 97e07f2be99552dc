package unnamed;

import java.util.ArrayList;

/**
 * The check of a scanned code against a contact, on the context's executor: a code that names the
 * contact's twincode certifies the relation, which is kept in the capabilities of our twincode for
 * the contact (trusted: the contact's twincode); the callback hears the relation, or BAD_REQUEST,
 * on the screen's thread unless the task was cancelled.
 */
public final class ScanTask implements Runnable {

    public final TwinmeContext twinmeContext;
    public final BaseCallActivity activity;
    public final Contact contact;
    public final BarcodeResult code;
    public final RequestResultCallback callback;
    public volatile boolean cancelled;

    public ScanTask(TwinmeContext twinmeContext, BaseCallActivity activity, Contact contact, BarcodeResult code, RequestResultCallback callback) {

        this.twinmeContext = twinmeContext;
        this.activity = activity;
        this.contact = contact;
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void run() {

        Relation relation = null;
        if (code.twincodeId != null && code.twincodeId.equals(contact.getPeerTwincodeId())) {
            Connection2 twincode = contact.getTwincodeOutbound();
            // The twincode that the contact knows us by says which of its twincodes we trust, as a
            // QR code checked here; it is kept with our twincode, and the contact reads it too.
            Capabilities trust = new Capabilities(twincode.serializedCapabilities);
            trust.parse();
            trust.trusted = code.twincodeId.toString();
            trust.serialize();
            ArrayList attributes = new ArrayList();
            MiscUtils.writeCapabilities(trust.serialized, attributes);
            twinmeContext.evroren.twincodeOutboundService.updateTwincode(twincode, attributes, null, (errorCode, updated) -> {
                Relation certified = null;
                if (errorCode == ErrorCode.SUCCESS) {
                    synchronized (contact) {
                        contact.certificationLevel = 5;
                    }
                    twinmeContext.updateContact(twinmeContext.newRequestId(), contact);
                    certified = new Relation(contact, 5);
                }
                Relation stored = certified;
                activity.runOnUiThread(() -> {
                    if (!cancelled) {
                        callback.onResult(stored != null ? ErrorCode.SUCCESS : errorCode, stored);
                    }
                });
            });
            return;
        }
        Relation result = relation;
        activity.runOnUiThread(() -> {
            if (!cancelled) {
                callback.onResult(result != null ? ErrorCode.SUCCESS : ErrorCode.BAD_REQUEST, result);
            }
        });
    }

    public void cancel() {

        cancelled = true;
    }
}

package unnamed;

/**
 * The check of a scanned code against a contact, on the context's executor: a code that names the
 * contact's twincode certifies the relation, which is kept with the contact; the callback hears the
 * relation, or BAD_REQUEST, on the screen's thread unless the task was cancelled.
 */
public final class ScanTask implements Runnable {

    public final TwinmeContext twinmeContext;
    public final BaseCallActivity activity;
    public final Contact contact;
    public final BarcodeResult code;
    public final ResultCallback4 callback;
    public volatile boolean cancelled;

    public ScanTask(TwinmeContext twinmeContext, BaseCallActivity activity, Contact contact, BarcodeResult code, ResultCallback4 callback) {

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
            synchronized (contact) {
                contact.certificationLevel = 5;
            }
            twinmeContext.updateContact(twinmeContext.newRequestId(), contact);
            relation = new Relation(contact, 5);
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

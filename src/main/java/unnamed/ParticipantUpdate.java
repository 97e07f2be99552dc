package unnamed;

/**
 * Refreshes a descriptor that shares a twincode once its media changed: the twincode is loaded
 * again, the record takes its name, and the record goes to the result handler.
 */
public final class ParticipantUpdate {

    public final ParticipantRecord record;
    public final byte kind;

    public ParticipantUpdate(ParticipantRecord record, byte kind) {
        this.record = record;
        this.kind = kind;
    }

    public void run(TwinmeContext context, ResultHandler handler) {
        context.loadTwincode(this.record.twincodeId, (errorCode, twincode) -> {
            if (errorCode != ErrorCode.SUCCESS || !(twincode instanceof Connection2)) {
                return;
            }
            synchronized (this.record) {
                this.record.name = ((Connection2) twincode).name;
            }
            handler.dispatch(this.record, null);
        });
    }
}

package unnamed;

import java.util.UUID;

/**
 * A kred transaction as the kredTransaction table keeps it: its type and state, the note that
 * sends it and the note or account that receives it, its amount and title.
 */
public final class KredTransaction {

    /**
     * The result of creating a transaction: an error code first, then the transaction on success.
     */
    public static final class Factory {
        public final Object first;
        public final Object second;
        public final byte kind;

        public Factory(KredTransaction transaction) {
            this.first = ErrorCode.SUCCESS;
            this.second = transaction;
            this.kind = 0;
        }

        public Factory(ErrorCode errorCode, byte kind) {
            this.first = errorCode;
            this.second = null;
            this.kind = kind;
        }
    }

    public final long id;
    public final long creationDate;
    public long modificationDate;
    public long readDate;
    public long ackDate;
    public final SubscriptionType type;
    public NoteState state;
    public long senderKredId;
    public long receiverKredId;
    public final KredAmount amount;
    public final String title;
    public final UUID subject;

    public KredTransaction(long id, long creationDate, long modificationDate, long readDate, long ackDate, SubscriptionType type,
                           NoteState state, long senderKredId, long receiverKredId, KredAmount amount, String title, UUID subject) {
        this.id = id;
        this.creationDate = creationDate;
        this.modificationDate = modificationDate;
        this.readDate = readDate;
        this.ackDate = ackDate;
        this.type = type;
        this.state = state;
        this.senderKredId = senderKredId;
        this.receiverKredId = receiverKredId;
        this.amount = amount;
        this.title = title;
        this.subject = subject;
    }

    /**
     * The note now received by this transaction. Returns the id of the note it held before, or 0
     * when that is the same note or there was none.
     */
    public long replaceNote(KredNote note) {
        long previous = this.receiverKredId;
        this.receiverKredId = note.id;
        return previous > 0 && previous != note.id ? previous : 0L;
    }
}

/*
 * A pending operation that, before sending, resolves its media descriptor and acts on the
 * descriptor's stored transaction. onPreCheck looks up and caches the descriptor, requires an
 * active transfer and peer support, then looks up the transaction and its note in the store
 * reached through the serializer registry. Lookup failures report ITEM_NOT_FOUND through an
 * AnalyticsEvent2 callback and still return QUEUED, so the outcome arrives through the callback
 * and not through the return value. isCompatible moves the descriptor's stored transaction to
 * CANCELED.
 */
package unnamed;

import org.evroren.evroren.crypto.CryptoKey;

public final class PushPendingTask extends PendingOperation {
    /**
     * Set on the first successful lookup, so later checks skip dispatcher.getDescriptor. Being
     * volatile, a value set on one thread is seen by later checks on another thread.
     */
    public volatile MediaDescriptor cachedPeer;

    public PushPendingTask(long sequenceNumber, MessageType messageType, TableRowId payload, long timestamp, long sentTime) {
        super(sequenceNumber, messageType, payload, timestamp, sentTime);
    }

    @Override
    public final ErrorCode onPreCheck(IqEnvelope dispatcher) {
        // A missing descriptor, or one that is not a MediaDescriptor, ends the operation as
        // EXPIRED.
        ErrorCode result = ErrorCode.EXPIRED;

        MediaDescriptor fileAttachment = cachedPeer;
        if (fileAttachment == null) {
            long requestId = this.sourceId;

            Descriptor descriptor = dispatcher.getDescriptor(requestId);

            if (!(descriptor instanceof MediaDescriptor)) {
                return result;
            }

            fileAttachment = (MediaDescriptor) descriptor;
            cachedPeer = fileAttachment;
        }

        boolean isBeingTransferred = dispatcher.isTransferring(fileAttachment);
        // When no transfer is in progress, the stored transaction is cancelled through
        // isCompatible and the operation ends as EXPIRED.
        if (!isBeingTransferred) {
            isCompatible(fileAttachment);
            return result;
        }

        // A peer without this feature also has its transaction cancelled, but the operation ends
        // with a different error.
        boolean supportsKredApi = dispatcher.supportsFeature(22);
        if (!supportsKredApi) {
            isCompatible(fileAttachment);
            return ErrorCode.FEATURE_NOT_SUPPORTED_BY_PEER;
        }

        SerializerRegistry manager = SerializerRegistry.INSTANCE;

        FactoryProvider keyStore = manager.keyStore;
        if (keyStore == null) {
            return ErrorCode.LIBRARY_ERROR;
        }

        // The send time is recorded before any lookup, and the same time goes into the callback so
        // the serializer carries it.
        long now = dispatcher.now();
        this.sentTime = now;
        AnalyticsEvent2 callback = new AnalyticsEvent2(now, fileAttachment, dispatcher);

        ErrorCode notFound = ErrorCode.ITEM_NOT_FOUND;
        DatabaseProvider kredStore = (DatabaseProvider) keyStore.service;
        long noteState = fileAttachment.transactionId;
        KredTransaction kredTransaction = kredStore.findTransaction(noteState);
        // A missing, executed or cancelled transaction, a missing note, or a note without a key
        // each reports ITEM_NOT_FOUND with a null hash and returns QUEUED. The last two cases
        // release the transaction first.
        if (kredTransaction == null) {
            callback.onResult(notFound, null);
            return ErrorCode.QUEUED;
        }

        NoteState state = kredTransaction.state;
        if (state == NoteState.EXECUTED || state == NoteState.CANCELED) {
            callback.onResult(notFound, null);
            return ErrorCode.QUEUED;
        }

        NoteRecord note = kredStore.findNote(kredTransaction.noteId);
        if (note == null) {
            kredStore.release(kredTransaction, null);
            callback.onResult(notFound, null);
            return ErrorCode.QUEUED;
        }

        CryptoKey certificate = note.getKey();
        if (certificate != null) {
            // When the note has a key, the callback is handed to the client together with the
            // store, the key and the transaction, and is not called here.
            KredClient task = new AvatarHolder(kredStore, certificate, kredTransaction, callback);
            CallbackDispatcher2 dispatcher2 = new CallbackDispatcher2(task, (byte) 28);
            task.start(certificate, task.data, dispatcher2);
        } else {
            kredStore.release(kredTransaction, null);
            callback.onResult(notFound, null);
        }

        return ErrorCode.QUEUED;
    }

    @Override
    public final boolean isCompatible(Descriptor descriptor) {
        if (descriptor instanceof MediaDescriptor) {
            MediaDescriptor fileAttachment = (MediaDescriptor) descriptor;
            SerializerRegistry manager = SerializerRegistry.INSTANCE;

            FactoryProvider keyStore = manager.keyStore;
            if (keyStore != null) {
                long noteState = fileAttachment.transactionId;
                DatabaseProvider store = (DatabaseProvider) keyStore.service;
                KredTransaction record = store.findTransaction(noteState);
                if (record != null) {
                    // Only a found transaction is moved to CANCELED. A non-media descriptor or an
                    // absent key store changes nothing, and the result is true in every case.
                    store.updateState(record, 0L, NoteState.CANCELED);
                }
            }
        }
        return true;
    }

    @Override
    public final String toString() {
        return "To";
    }
}

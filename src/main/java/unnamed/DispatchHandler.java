/*
 * Handles an IQ request result in one of two ways, chosen by the type byte. Type 0 treats the
 * packet as a TypedSerializer and passes its queued entry to the secondary provider's submit,
 * together with a DeferredAction built from the same objects. Any other type treats the packet as
 * a SequenceDescriptor. It fills in the timestamp and transaction state for the matching pending
 * push, then completes the queued operation.
 */
package unnamed;

public final class DispatchHandler implements ResultHandler {
    public final byte type;
    public final FactoryProvider provider;

    public DispatchHandler(FactoryProvider provider, byte type) {
        this.type = type;
        this.provider = provider;
    }

    @Override
    public final void onResult(IqEnvelope iqEnvelope, BinaryPacketIQ packet) {
        switch (this.type) {
            case 0: {
                FactoryProvider provider = this.provider;
                // The cast requires type 0 to be paired with TypedSerializer packets; any other
                // packet throws ClassCastException.
                TypedSerializer typedSerializer = (TypedSerializer) packet;
                QueuedEntry descriptor = typedSerializer.descriptor;
                ((FactoryProvider) provider.secondary).submit(descriptor.senderId, descriptor.recipientId,
                        descriptor.payload, typedSerializer.name,
                        new DeferredAction(provider, descriptor, iqEnvelope, typedSerializer, (byte) 10));
                return;
            }
            default: {
                FactoryProvider provider = this.provider;
                SequenceDescriptor sequence = (SequenceDescriptor) packet;
                MemberConversation member = iqEnvelope.sender;
                iqEnvelope.applyCount(sequence.count);
                ConversationServiceImpl service = (ConversationServiceImpl) provider.primary;
                TableRowId conversationId = member.conversationId;
                long sequenceId = sequence.sequenceId;
                // Looks up the pending operation by conversation and sequence id. The operation is
                // completed below whatever the lookup finds, even when it is not a PushPendingTask
                // or has no state.
                PendingOperation operation = service.operationQueue.find(conversationId, sequenceId);
                if (operation instanceof PushPendingTask) {
                    QueuedEntry entry = ((PushPendingTask) operation).tempState;
                    if (entry != null) {
                        // Only an unset timestamp (zero or negative) is filled, so a repeated
                        // result leaves it alone. The envelope adjusts the start time before the
                        // entry is stored and saved.
                        if (entry.timestamp <= 0L) {
                            entry.timestamp = iqEnvelope.adjustTime(sequence.startTime);
                            ((ConversationServiceImpl) provider.primary).update(entry, member);
                        }
                        long endTime = sequence.endTime;
                        // A positive end time marks the transaction EXECUTED; zero or a negative
                        // value marks it CANCELED.
                        NoteState execState = endTime > 0L ? NoteState.EXECUTED : NoteState.CANCELED;
                        FactoryProvider secondary = (FactoryProvider) provider.secondary;
                        long transactionId = entry.transactionId;
                        DatabaseProvider database = (DatabaseProvider) secondary.secondary;
                        TransactionRecord record = database.findTransaction(transactionId);
                        // A missing transaction record is skipped without error.
                        if (record != null) {
                            database.updateTransaction(record, endTime, execState);
                        }
                    }
                }
                ((ConversationServiceImpl) provider.primary).operationQueue.complete(iqEnvelope, operation);
                return;
            }
        }
    }
}

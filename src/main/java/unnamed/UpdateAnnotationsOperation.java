package unnamed;

/**
 * Sends our annotations of a descriptor to one member of its conversation.
 */
public final class UpdateAnnotationsOperation extends PendingOperation {
    public final DescriptorId descriptorId;

    public UpdateAnnotationsOperation(MemberConversation member, DescriptorId descriptorId) {
        super(0L, SyncOperation.UPDATE_ANNOTATIONS, member.conversationId, System.currentTimeMillis(), descriptorId.id);
        this.descriptorId = descriptorId;
    }

    /**
     * Our annotations of the descriptor, under our twincode in the conversation, in the annotations
     * packet of the first mode; the peer's answer (by its request id, kept in sentTime) finishes it.
     */
    @Override
    public final ErrorCode onPreCheck(IqEnvelope envelope) {
        if (envelope.service.store.findById(this.descriptorId) == null) {
            return ErrorCode.EXPIRED;
        }
        java.util.ArrayList<AnnotationEntry> ours = new java.util.ArrayList<>();
        Object annotations = envelope.service.listAnnotations(this.descriptorId).get(null);
        for (Object annotation : annotations == null ? new java.util.ArrayList<>() : (java.util.List<?>) annotations) {
            org.evroren.evroren.ConversationService.DescriptorAnnotation mark = (org.evroren.evroren.ConversationService.DescriptorAnnotation) annotation;
            ours.add(new AnnotationEntry(ReactionType.values()[mark.type.ordinal()], mark.value));
        }
        java.util.HashMap<java.util.UUID, java.util.List<AnnotationEntry>> map = new java.util.HashMap<>();
        map.put(java.util.UUID.fromString(envelope.connection.getSourceId()), ours);
        long requestId = envelope.newRequestId();
        this.sentTime = requestId;
        envelope.send(ObjectOperation.PACKET_TYPE, new AnnotationsIQ(UpdateAnnotationsIQ.TYPE_DESCRIPTOR, requestId, this.descriptorId, 1, map));
        return ErrorCode.QUEUED;
    }

    // our own id: the code doesn't give the original's
    public static final java.util.UUID SCHEMA_ID = java.util.UUID.fromString("30ca5833-2e33-4718-95ec-a6654e16ace1");
}

package unnamed;

/**
 * The twincode that a member's key exchange names was read: its key is kept for the member's
 * twincode, and the member hears it (kind 0); offline, the member hears that it could not be.
 */
public final class SendMessageCallback implements ResultCallback {

    public final ConversationServiceImpl service;
    public final KeyEvent2 ping;
    public final Connection2 contactConnection;
    public final MemberConversation member;
    public final IqEnvelope envelope;
    public final BinaryPacketIQ packet;
    public final byte kind;

    public SendMessageCallback(ConversationServiceImpl service, KeyEvent2 ping, Connection2 contactConnection, MemberConversation member, IqEnvelope envelope,
                               BinaryPacketIQ packet, byte kind) {
        this.service = service;
        this.ping = ping;
        this.contactConnection = contactConnection;
        this.member = member;
        this.envelope = envelope;
        this.packet = packet;
        this.kind = kind;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        if (errorCode == ErrorCode.EVROREN_OFFLINE || !(result instanceof Connection2)) {
            if (this.envelope == this.member.pendingRequest) {
                this.service.sendErrorResponse(this.envelope, ResultCode.CONNECTIVITY_ERROR);
            }
            return;
        }
        this.service.messageService.setSecret(this.contactConnection, (Connection2) result, this.ping.payload, this.ping.flags);
        IdentifierFactory response = new IdentifierFactory(SchemaIds.FIRST_SCHEMA_ID, this.packet.requestId, this.service.nextIndex(this.envelope), System.currentTimeMillis());
        this.envelope.send(39, response);
        this.envelope.writePackets();
    }
}

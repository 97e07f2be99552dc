package unnamed;

/**
 * An observer of the app context that hears of the twincode an invitation code was read into.
 */
public interface InvitationCodeObserver {

    void onGetInvitationCode(long requestId, Connection2 twincodeOutbound, BinaryOrText extraPayload);
}

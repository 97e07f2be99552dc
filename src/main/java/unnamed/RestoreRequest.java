/*
 * Action of kind RESTORE_REQUEST_REQUEST built from a restore challenge packet. It reuses that
 * packet's session, challenge and restore service and adds the given request id and data.
 */
package unnamed;

public final class RestoreRequest extends BaseAction
{
    public final HashEvent challenge;
    public final EncodedBlock requestId;
    public final byte[] data;
    public final BackupAccountFactory context;

    public RestoreRequest(RestoreChallengeRequest iq, EncodedBlock requestId, byte[] data) {
        super(RequestKind.RESTORE_REQUEST_REQUEST, iq.session);
        this.challenge = iq.challenge;
        this.requestId = requestId;
        this.data = data;
        this.context = iq.restoreService;
    }
}

/*
 * Request action of kind RESTORE_CHALLENGE_REQUEST that pairs a restore service with a challenge
 * and passes the result callback to the base action.
 */
package unnamed;

public final class RestoreChallengeRequest extends BaseAction {
    public final BackupAccountFactory restoreService;
    public final HashEvent challenge;

    public RestoreChallengeRequest(BackupAccountFactory restoreService, HashEvent challenge, RequestResultCallback resultCallback) {

        super(RequestKind.RESTORE_CHALLENGE_REQUEST, resultCallback);

        this.restoreService = restoreService;
        this.challenge = challenge;
    }

}

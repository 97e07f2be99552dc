/*
 * Lists three invitation kinds: INVITE, SCAN and INVITE_ONLY.
 */
package unnamed;

public enum InvitationKind {
    INVITE,
    SCAN,
    INVITE_ONLY;

    InvitationKind() {
    }

}

package unnamed;

/**
 * Where a group invitation stands; kept as its ordinal plus one (1 PENDING to 5 WITHDRAWN), as
 * CommonUtils.getInvitationStatusName reads it.
 */
public enum InvitationStatus {
    PENDING,
    ACCEPTED,
    JOINED,
    REFUSED,
    WITHDRAWN
}

/*
 * Lists the conversation operations, each with a numeric code and a category. Both are chosen by
 * switches on the constant's ordinal, so adding or reordering constants changes both results.
 */
package unnamed;

public enum SyncOperation implements OperationInfo, OperationType {

    RESET_CONVERSATION,
    SYNCHRONIZE_CONVERSATION,
    PUSH_OBJECT,
    PUSH_TRANSIENT_OBJECT,
    PUSH_FILE,
    UPDATE_DESCRIPTOR_TIMESTAMP,
    INVITE_GROUP,
    WITHDRAW_INVITE_GROUP,
    JOIN_GROUP,
    LEAVE_GROUP,
    UPDATE_GROUP_MEMBER,
    PUSH_GEOLOCATION,
    PUSH_TWINCODE,
    PUSH_COMMAND,
    PUSH_POLL,
    PUSH_CONTACT_SHARE,
    ANSWER_CONTACT_SHARE,
    UPDATE_ANNOTATIONS,
    UPDATE_OBJECT,
    INVOKE_JOIN_GROUP,
    INVOKE_LEAVE_GROUP,
    INVOKE_ADD_MEMBER,
    INVOKE_ROSTER_REMOVE;

    @Override
    public final int getCode() {

        // Ordinals 0 to 13 keep their ordinal as code, ordinal 0 through the default branch, while
        // later ones are remapped: PUSH_POLL, ordinal 14, gives 19 and UPDATE_ANNOTATIONS, ordinal
        // 17, gives 14. The 23 codes are all distinct and cover 0 to 22.
        switch (this.ordinal()) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 10;
            case 11:
                return 11;
            case 12:
                return 12;
            case 13:
                return 13;
            case 14:
                return 19;
            case 15:
                return 21;
            case 16:
                return 22;
            case 17:
                return 14;
            case 18:
                return 18;
            case 19:
                return 15;
            case 20:
                return 16;
            case 21:
                return 17;
            case 22:
                return 20;
            default:
                return 0;
        }
    }

    @Override
    public final int getCategory() {

        // The switch is on ordinal + 1: SYNCHRONIZE_CONVERSATION (ordinal 1) is category 2,
        // PUSH_FILE (ordinal 4) is 4, the four INVOKE_ operations (ordinals 19 to 22) are 1, and
        // all others are 3.
        switch (this.ordinal() + 1) {
            case 2:
                return 2;
            case 5:
                return 4;
            case 20:
            case 21:
            case 22:
            case 23:
                return 1;
            default:
                return 3;
        }
    }
}

package unnamed;

public enum ConversationClass {
    INVITATION,
    CONTACT,
    GROUP,
    GROUP_MEMBER,
    TWINROOM,
    ACCOUNT_MIGRATION,
    SPACE,
    CALL_RECEIVER,
    CONFERENCE;
    public final String wireName;

    ConversationClass() {
        // The wire form is lower case with hyphens, so GROUP_MEMBER becomes "group-member".
        this.wireName = name().toLowerCase().replace('_', '-');
    }
}

/*
 * Lists conversation kinds, each with a wireName made by lowercasing its name under Locale.ROOT
 * and turning underscores into hyphens, so GROUP_MEMBER gives group-member.
 */
package unnamed;

import java.util.Locale;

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
        this.wireName = name().toLowerCase(Locale.ROOT).replace('_', '-');
    }
}

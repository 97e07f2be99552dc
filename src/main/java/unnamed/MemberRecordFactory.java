package unnamed;

import java.util.UUID;

/**
 * Builds the group member records of one schema, at one version, from database rows.
 */
public interface MemberRecordFactory {
    UUID getId();

    int getVersion();

    MemberConversation createRecord(TableRowId groupId, DatabaseCursor cursor, int baseIndex);

    boolean readRecordInto(MemberConversation record, DatabaseCursor cursor, int baseIndex);
}

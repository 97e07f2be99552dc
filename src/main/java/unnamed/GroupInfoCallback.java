/*
 * Records one of three GroupMemberLoader request results on the loader. kind selects the member
 * list, the group settings or a single member connection. Each success sets its own bit in
 * loadedFlags and calls checkComplete, and each failure calls fail with its own code. refresh runs
 * only after settings or a connection arrive.
 */
package unnamed;

import java.util.List;

public final class GroupInfoCallback implements RequestCallback {

    public final byte kind;
    public final GroupMemberLoader owner;

    public GroupInfoCallback(GroupMemberLoader owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onComplete(ResultCode errorCode, Object result) {
        byte kind = this.kind;
        ResultCode success = ResultCode.SUCCESS;
        GroupMemberLoader owner = this.owner;
        switch (kind) {
            case 0: {
                List memberList = (List) result;
                // Unlike the other kinds, a null result is not treated as failure here; only the
                // result code decides.
                if (errorCode != success) {
                    owner.fail(1, errorCode, null);
                } else {
                    owner.loadedFlags |= 2;
                    owner.members = owner.store.loadMembers();
                    owner.checkComplete();
                }
                return;
            }
            case 1: {
                GroupSettings groupSettings = (GroupSettings) result;
                if (errorCode == success && groupSettings != null) {
                    owner.loadedFlags |= 8;
                    owner.settings = groupSettings;
                    // Persists the maximum member count under the group id with the key
                    // maxGroupMembers before refreshing.
                    owner.store.putSetting(groupSettings.maxMembers, owner.groupId, "maxGroupMembers");
                    owner.refresh();
                    owner.checkComplete();
                } else {
                    owner.fail(4, errorCode, null);
                }
                return;
            }
            default: {
                Connection2 memberConnection = (Connection2) result;
                if (errorCode == success && memberConnection != null) {
                    owner.loadedFlags |= 32;
                    owner.connections.put(memberConnection.id, memberConnection);
                    // Marks the id the loader was waiting on as loaded, while the connection
                    // itself is keyed by its own id.
                    owner.loadedIds.add(owner.pendingId);
                    owner.refresh();
                    owner.checkComplete();
                } else {
                    owner.fail(16, errorCode, null);
                }
                return;
            }
        }
    }
}

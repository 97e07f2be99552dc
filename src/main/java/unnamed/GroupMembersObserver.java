package unnamed;

import java.util.List;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

/**
 * Gets the members of a group listed for a screen; mode 5 is the group's conversation, which
 * keeps them by their twincode and shows its items again.
 */
public final class GroupMembersObserver implements RequestResultCallback {
    public final Object target;
    public final byte mode;

    public GroupMembersObserver(Object target, byte mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        if (mode != 5 || errorCode != ErrorCode.SUCCESS || !(result instanceof List)) {
            return;
        }
        ConversationActivity activity = (ConversationActivity) target;
        List<GroupMemberProxy> members = (List<GroupMemberProxy>) result;
        activity.runOnUiThread(() -> {
            for (GroupMemberProxy member : members) {
                activity.members.put(member.peerTwincodeOutbound.id, member);
            }
            activity.refreshItems();
        });
    }
}

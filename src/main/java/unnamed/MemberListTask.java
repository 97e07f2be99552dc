package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

/**
 * Hands a result of the group conversation's presenter to its screen: kind 0 the group's members, kind 1 the descriptors held until their senders were known.
 */
public final class MemberListTask implements Runnable {

    public final ConversationActivityService presenter;
    public final List list;
    public final byte kind;

    public MemberListTask(ConversationActivityService presenter, List list, byte kind) {
        this.presenter = presenter;
        this.list = list;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ConversationActivity activity = this.presenter.activity;
        if (activity == null) {
            return;
        }
        if (this.kind == 1) {
            activity.addDescriptors(new ArrayList(this.list));
            return;
        }
        for (GroupMemberProxy member : (List<GroupMemberProxy>) this.list) {
            activity.members.put(member.peerTwincodeOutbound.id, member);
        }
        activity.refreshItems();
    }
}

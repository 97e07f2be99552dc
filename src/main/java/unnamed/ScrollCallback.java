/*
 * One scroll listener shared by three screens. kind picks the host type and how target is read: a
 * LinearLayoutManager for kind 0 and the default branch, a PagerSnapHelper for kind 1. Each branch
 * acts only when the reported state is 0, and casts host to its screen class.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;

import java.util.ArrayList;

import org.evroren.twinme.ui.conversationFilesActivity.ConversationFilesActivity;
import org.evroren.twinme.ui.conversationFilesActivity.FullscreenMediaActivity;
import org.evroren.twinme.ui.rooms.RoomMembersActivity;

public final class ScrollCallback extends ScrollListenerBase {
    public final byte kind;
    public final TwinmeActivity host;
    public final Object target;

    public ScrollCallback(TwinmeActivity host, Object target, byte kind) {
        this.kind = kind;
        this.host = host;
        this.target = target;
    }

    @Override
    public final void onLoadMore(int state) {
        byte kind = this.kind;
        Object target = this.target;
        TwinmeActivity host = this.host;
        switch (kind) {
            case 0: {
                ConversationFilesActivity convHost = (ConversationFilesActivity) host;
                if (state == 0) {
                    ArrayList records = convHost.fileItems;
                    if (records != null) {
                        LinearLayoutManager lm = (LinearLayoutManager) target;
                        int index = lm.findLastCompletelyVisibleItemPosition();
                        // Loads more files only when the last fully visible row is the last
                        // record, e.g. index 19 of 20 records; a null list does nothing.
                        if (index == records.size() - 1) {
                            convHost.filesState.loadFiles();
                        }
                    }
                }
                break;
            }
            case 1: {
                FullscreenMediaActivity fullHost = (FullscreenMediaActivity) host;
                if (state == 0) {
                    PagerSnapHelper snap = (PagerSnapHelper) target;
                    LinearLayoutManager lm = fullHost.layoutManager;
                    // The snapped page's position becomes the current index and refreshes the
                    // buttons; with no snap view nothing changes.
                    View view = snap.findSnapView(lm);
                    if (view != null) {
                        int index = lm.getPosition(view);
                        fullHost.currentIndex = index;
                        fullHost.updateButtons(index);
                    }
                }
                break;
            }
            default: {
                RoomMembersActivity invHost = (RoomMembersActivity) host;
                if (state == 0) {
                    LinearLayoutManager lm = (LinearLayoutManager) target;
                    int last = lm.findLastVisibleItemPosition();
                    int count = invHost.members.size();
                    // Triggers when the last visible position is two past the member count, e.g.
                    // 12 with 10 members, and only while pendingMembers is not empty.
                    if (last == count + 2) {
                        RoomMembersState membersState = invHost.membersState;
                        if (!membersState.pendingMembers.isEmpty()) {
                            // Sets work bit 128 and clears state bits 128 and 256 (-385 is ~384)
                            // before the three calls below run on the same object.
                            membersState.work |= 128;
                            membersState.state &= -385;
                            membersState.showProgress();
                            membersState.startOperation();
                            membersState.onOperation();
                        }
                    }
                }
                break;
            }
        }
    }
}

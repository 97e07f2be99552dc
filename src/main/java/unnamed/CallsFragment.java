package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The calls tab of the main screen: the last calls, newest first, which can be called back or reset.
 */
public class CallsFragment extends BaseFragment implements SpaceContentListener {

    public TwinmeActivity hostActivity;
    public TwinmeActivity twinmeActivity;
    public CallService2 callService;
    public final ArrayList<CallItem> calls = new ArrayList<>();
    public boolean callsReset;
    public Menu menu;
    public CallSelection selection;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.hostActivity = this.activity;
        this.twinmeActivity = this.activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (this.activity instanceof BaseCallActivity) {
            BaseCallActivity callActivity = (BaseCallActivity) this.activity;
            this.callService = new CallService2(callActivity, callActivity.services, this, null, null);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
        setMenuItemEnabled(menu.findItem(mobi.skred.app.R.id.reset_calls_action), !this.callsReset && !this.calls.isEmpty());
    }

    @Override
    public void onDestroy() {
        if (this.callService != null) {
            this.callService.dispose();
        }
        super.onDestroy();
    }

    private int indexOf(CallDescriptor callDescriptor) {
        for (int i = 0; i < this.calls.size(); i++) {
            if (this.calls.get(i).callData.equals(callDescriptor)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void showProfiles(List profiles) {
        // A loaded page goes at the end; the next page is asked for until all are loaded.
        for (Object item : profiles) {
            if (indexOf((CallDescriptor) item) < 0) {
                this.calls.add(new CallItem((CallDescriptor) item));
            }
        }
        if (this.callService != null && !this.callService.allCallsLoaded) {
            this.callService.loadMoreCalls();
        }
    }

    @Override
    public void setSpaceInfo(CallDescriptor callDescriptor) {
        // A new or changed call: a known one is replaced in place, a new one goes to the top.
        int index = indexOf(callDescriptor);
        if (index >= 0) {
            this.calls.set(index, new CallItem(this.calls.get(index).subject, callDescriptor));
        } else {
            this.calls.add(0, new CallItem(callDescriptor));
        }
    }

    @Override
    public void onSpaceUpdated(CallDescriptor callDescriptor) {
        setSpaceInfo(callDescriptor);
    }

    @Override
    public void setSelectedIds(Set set) {
        // The ids of the deleted calls; once a reset has emptied the list it is over.
        Iterator<CallItem> iterator = this.calls.iterator();
        while (iterator.hasNext()) {
            if (set.contains(iterator.next().callData.descriptorId)) {
                iterator.remove();
            }
        }
        if (this.callsReset && this.calls.isEmpty()) {
            this.callsReset = false;
        }
    }

    @Override
    public void showTabAt(ConversationEvent conversationEvent, int selectedTab) {
    }

    @Override
    public void showContacts(List list) {
    }

    @Override
    public void showGroups(List groups) {
    }

    @Override
    public void onItemSelected(CallReceiver callReceiver) {
    }

    @Override
    public void onItemRemoved(CallReceiver item) {
    }

    @Override
    public void setProfileAvatar(Contact contact, Bitmap avatar) {
    }

    @Override
    public void setItemAvatar(CallReceiver profile, Bitmap avatar) {
    }

    @Override
    public void onSpaceIdChanged(UUID spaceId) {
    }

    @Override
    public void setColorIndex(int colorIndex) {
    }

    @Override
    public void onEvent(Space space) {
    }

    @Override
    public void onListReady(List result) {
    }

    @Override
    public void onBitmapFailed(Contact contact, Bitmap bitmap) {
    }

    @Override
    public void onBitmapLoaded(Contact contact, Bitmap bitmap) {
    }

    @Override
    public void onRequestCancelled(UUID requestId) {
    }

    @Override
    public void onRequestStarted() {
    }

    @Override
    public void onItems(List items) {
    }

    @Override
    public void onResourceReady(@NonNull ContactInfo contactInfo, @NonNull Bitmap bitmap) {
    }

    @Override
    public void onLoadCleared() {
    }

    /** The call receiver that the tab's calls are transferred to, once it is known. */
    public CallReceiver callReceiver;
}

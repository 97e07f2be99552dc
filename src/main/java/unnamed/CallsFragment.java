/*
 * Shows the call history in a list whose first row opens the external calls screen, with each
 * later row showing one call. A CallService2 is created in onCreate only when the host is a
 * BaseCallActivity, and it feeds the calls list through the listener callbacks. onItems replaces
 * the whole list, showProfiles appends loaded pages, setSpaceInfo and onSpaceUpdated replace or
 * insert single calls, and setSelectedIds removes deleted ones on the main thread. Each change
 * ends in notifyDataSetChanged. The reset menu item is enabled only while the list has calls and
 * no reset is under way, and setSelectedIds clears callsReset once the list is empty.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.externalCallActivity.ExternalCallsActivity;

/**
 * The calls tab of the main screen: the last calls, newest first, which can be called back or reset.
 */
public class CallsFragment extends BaseFragment implements SpaceContentListener {

    public TwinmeActivity hostActivity;
    public TwinmeActivity twinmeActivity;
    public CallService2 callService;
    /**
     * The call rows after the adapter's fixed first row: the call at index i here is shown at
     * adapter position i + 1.
     */
    public final ArrayList<CallItem> calls = new ArrayList<>();
    /**
     * While true, the reset item is disabled and reset taps fall through to the default handling;
     * setSelectedIds clears it only once the list has become empty.
     */
    public boolean callsReset;
    public Menu menu;
    public CallSelection selection;
    /** The call whose peer the call dialog offers to call back. */
    public CallItem call;
    public CallsAdapter adapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both fields end up holding the same activity as the base class's activity field, and
        // they are set again at each attach.
        this.hostActivity = this.activity;
        this.twinmeActivity = this.activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // callService stays null when the host is not a BaseCallActivity; onDestroy and
        // showProfiles check for that before using it.
        if (this.activity instanceof BaseCallActivity) {
            BaseCallActivity callActivity = (BaseCallActivity) this.activity;
            this.callService = new CallService2(callActivity, callActivity.services, this, null, null);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(mobi.skred.app.R.menu.calls_menu, menu);
        this.menu = menu;
        // As the last calls screen: the action view shows the reset icon and its tap is the item's.
        ImageView resetCallsView = (ImageView) menu.findItem(R.id.reset_calls_action).getActionView();
        resetCallsView.setImageDrawable(getResources().getDrawable(R.drawable.reset_icon, null));
        resetCallsView.setPadding(Theme.TOOLBAR_ICON_PADDING, 0, Theme.TOOLBAR_ICON_PADDING, 0);
        resetCallsView.setOnClickListener(view -> onOptionsItemSelected(menu.findItem(R.id.reset_calls_action)));
        // The item is enabled only when there are calls to reset and no reset is under way;
        // onItems applies the same rule again each time the list is replaced.
        setMenuItemEnabled(menu.findItem(mobi.skred.app.R.id.reset_calls_action), !this.callsReset && !this.calls.isEmpty());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, false));
        // Animations are off, and every change is shown by rebinding all rows through
        // notifyDataSetChanged.
        listView.setItemAnimator(null);
        listView.setBackgroundColor(Theme.backgroundColor);
        // The adapter exists only once the view is created; data that arrives earlier only fills
        // calls, which is why the other methods null-check adapter.
        this.adapter = new CallsAdapter();
        listView.setAdapter(this.adapter);
        return listView;
    }

    /**
     * A call's row was tapped: the call is selected and the dialog offers to call its peer back
     * (TaskDispatcher, then MultiHandler 27 once confirmed).
     */
    public void onCallClick(CallItem item) {
        // The tapped item is stored before the avatar load is asked for, and the result of that
        // load goes to the TaskDispatcher built on this fragment.
        this.selection = new CallSelection(item);
        this.call = item;
        this.callService.loadAvatar(item.peer, new TaskDispatcher(this, (byte) 0));
    }

    /**
     * The reset item asks to confirm (CallbackDispatcher 11); confirmed, MultiHandler 25 deletes
     * every call.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Other items, and the reset item while a reset runs or while the list is empty, fall back
        // to the default handling; this matches the rule that enables the item, since the action
        // view's own click listener also lands here.
        if (item.getItemId() != R.id.reset_calls_action || this.callsReset || this.calls.isEmpty()) {
            return super.onOptionsItemSelected(item);
        }
        // The confirmation is anchored on the main activity's drawer layout, and returning true
        // marks the item as handled.
        new CallbackDispatcher(this, this.activity.findViewById(R.id.main_activity_drawer_layout), (byte) 11).accept(null);
        return true;
    }

    @Override
    public void onDestroy() {
        if (this.callService != null) {
            // The service is disposed before the base class tears the fragment down.
            this.callService.dispose();
        }
        super.onDestroy();
    }

    /**
     * This is a linear search by CallDescriptor equality that returns -1 when the call is absent;
     * every path that adds a row calls it first to avoid duplicates.
     */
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
            // A descriptor that is already listed is skipped, so a page overlapping calls already
            // shown adds nothing twice.
            if (indexOf((CallDescriptor) item) < 0) {
                this.calls.add(new CallItem((CallDescriptor) item));
            }
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        // Each delivered page asks for the next one until allCallsLoaded is set, so pages keep
        // chaining through this method.
        if (this.callService != null && !this.callService.allCallsLoaded) {
            this.callService.loadMoreCalls();
        }
    }

    @Override
    public void setSpaceInfo(CallDescriptor callDescriptor) {
        // A new or changed call: a known one is replaced in place, a new one goes to the top.
        int index = indexOf(callDescriptor);
        if (index >= 0) {
            // The new item keeps the old row's subject and takes the new descriptor. Example: with
            // [A, B], an update of B gives [A, B'], and a new call C then gives [C, A, B'].
            this.calls.set(index, new CallItem(this.calls.get(index).subject, callDescriptor));
        } else {
            this.calls.add(0, new CallItem(callDescriptor));
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSpaceUpdated(CallDescriptor callDescriptor) {
        // An update takes the same path as new info, so it is either replaced in place or inserted
        // at the top.
        setSpaceInfo(callDescriptor);
    }

    @Override
    public void setSelectedIds(Set set) {
        // The ids of the deleted calls, told on the context's executor: the list changes on the
        // main thread. Once a reset has emptied the list it is over.
        this.callService.runOnUiThread(() -> {
            Iterator<CallItem> iterator = this.calls.iterator();
            while (iterator.hasNext()) {
                // Rows are matched by descriptorId, and removing through the iterator lets the
                // list shrink during the loop.
                if (set.contains(iterator.next().callData.descriptorId)) {
                    iterator.remove();
                }
            }
            // A partial deletion leaves callsReset set and the reset item disabled; only an empty
            // list ends the reset.
            if (this.callsReset && this.calls.isEmpty()) {
                this.callsReset = false;
            }
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * This listener callback and those that follow it do nothing for this tab.
     */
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

    /**
     * The calls of every contact and group, newest first.
     */
    @Override
    public void onItems(List items) {
        this.calls.clear();
        // The whole list is replaced, dropping rows added by paging or single updates; the
        // elements must be CallItem objects, because reads of calls cast them.
        this.calls.addAll(items);
        // menu is null until onCreateOptionsMenu has run, and that method applies the same enable
        // rule itself.
        if (this.menu != null) {
            setMenuItemEnabled(this.menu.findItem(R.id.reset_calls_action), !this.callsReset && !this.calls.isEmpty());
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResourceReady(@NonNull ContactInfo contactInfo, @NonNull Bitmap bitmap) {
    }

    @Override
    public void onLoadCleared() {
    }

    /** The call receiver that the tab's calls are transferred to, once it is known. */
    public CallReceiver callReceiver;

    /**
     * The tab's rows: the one that opens the external calls, then the calls; a call's peer and
     * avatar are bound by CallbackHolder kind 0 once its avatar is loaded.
     */
    public final class CallsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the external calls row, and every other position is a call.
            return position == 0 ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 0) {
                return new AddExternalCallViewHolder(inflater.inflate(R.layout.calls_fragment_add_external_call_item, parent, false));
            }
            // Call rows share the fragment's callService, which they use to load avatars.
            return new CallItemViewHolder(callService, inflater.inflate(R.layout.calls_fragment_call_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Context context = holder.itemView.getContext();
            if (position == 0) {
                ((AddExternalCallViewHolder) holder).titleView.setText(R.string.external_calls_activity_add);
                // The external calls row only opens ExternalCallsActivity, and the return keeps it
                // from being bound as a call.
                holder.itemView.setOnClickListener(view -> startActivity(new Intent(context, ExternalCallsActivity.class)));
                return;
            }
            // One is subtracted for the fixed first row: position 3 shows calls.get(2).
            CallItem item = calls.get(position - 1);
            CallDescriptor callDescriptor = item.callData;
            CallItemViewHolder callHolder = (CallItemViewHolder) holder;
            callHolder.typeImageView.setImageResource(callDescriptor.isVideo ? R.drawable.video_call : R.drawable.audio_call);
            callHolder.typeNameView.setText(callDescriptor.isVideo ? R.string.conversation_view_video_call : R.string.conversation_view_audio_call);
            // Both the date view and the time view format the same createdTime with DateUtils,
            // following the device's locale settings.
            callHolder.dateView.setText(DateUtils.formatDateTime(context, callDescriptor.createdTime, DateUtils.FORMAT_SHOW_DATE));
            callHolder.timeView.setText(DateUtils.formatDateTime(context, callDescriptor.createdTime, DateUtils.FORMAT_SHOW_TIME));
            // The listener captures this item, so a tap passes the row's call as it was at bind
            // time to onCallClick.
            holder.itemView.setOnClickListener(view -> onCallClick(item));
            // An avatar load starts on every bind, rebinds after notifyDataSetChanged included;
            // the CallbackHolder carries this holder and item for the result.
            callService.loadAvatar(item.peer, new CallbackHolder(callHolder, item, item.subject, context, (byte) 0));
        }

        @Override
        public int getItemCount() {
            // The count is one more than the number of calls, so an empty list still shows the
            // external calls row.
            return calls.size() + 1;
        }
    }
}

/*
 * Serves many unrelated callbacks through one class. Each method casts the untyped target to
 * whatever that callback needs, such as a context, a layout manager, an activity, a peer
 * connection holder or an encoder. An instance therefore works only for the methods that match
 * what it was built with. The kind byte changes only get(). The callbacks cover image model
 * loading, fixed host lookup, conversation search, RecyclerView edge measurement, external call
 * schedule pickers and toggles, WebRTC description results, query string encoding and the display
 * mode setting.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;


import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.skred.app.R;

import org.evroren.twinme.ui.conversationActivity.PreviewFileActivity;
import org.evroren.twinme.ui.externalCallActivity.ShowExternalCallActivity;
import org.evroren.twinme.ui.settingsActivity.PersonalizationActivity;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import appinfo.AppInfo;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_SchemaVersionFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory;

public class DelegateAdapter implements Provider3,
        ValueChangeListener, SdpObserver, SearchListener, PeerListener,
        PreferenceListener, ViewController, ErrorHandler, ComponentRegistrar2,
        EventListener {

    /**
     * Read only by get(). The no-argument constructor sets it to 25 and leaves target null.
     */
    public final byte kind;
    /**
     * Untyped receiver for every callback. It is not final, so it can be set after construction.
     */
    public Object target;

    @Override
    public ModelLoader build(MultiHandler registry) {
        // Target is a TwinmeContext here, and the loader wraps its image service as variant 3.
        TwinmeContext context = (TwinmeContext) target;
        ImageServiceImpl imageService = context.evroren.imageService;
        return new TypedModelLoader(imageService, (byte) 3);
    }

    /**
     * Resolves a host name only against the target's fixed ServerAddress table, comparing without
     * regard to case, so "Host" matches an entry "host". The first match returns its primary
     * address and then its secondary one. getByName takes a literal IP as it is, but it may look a
     * name up and throw UnknownHostException.
     */
    public List lookup(final String hostname) throws UnknownHostException {
        ServerAddress[] addresses = (ServerAddress[]) target;
        for (ServerAddress address : addresses) {
            if (hostname.equalsIgnoreCase(address.hostname)) {
                final List<InetAddress> inetAddresses = new ArrayList<>(2);

                inetAddresses.add(InetAddress.getByName(address.primaryAddress));
                inetAddresses.add(InetAddress.getByName(address.secondaryAddress));
                return inetAddresses;
            }
        }

        // Reached when no entry matched, which includes an empty table.
        throw new UnknownHostException(CommonUtils.concat("invalid hostname: ", hostname));
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Target is a ViewHolderState here, and its fragment field holds the ViewHolder.
        final ViewHolder viewHolder = (ViewHolder) ((ViewHolderState) target).fragment;
        // Typing does nothing before the fragment is added and its content view exists.
        if (!viewHolder.isAdded() || viewHolder.contentView == null) {
            return false;
        }
        // Empty text resets the search instead of searching.
        if (!newText.isEmpty()) {
            if (viewHolder.noResultView != null) {
                viewHolder.noResultView.setText(String.format(viewHolder.getString(R.string.conversations_view_no_result_found), newText));
            }

            final SpaceService spaceService = viewHolder.spaceService;
            // Clears the previous results before each new search starts.
            spaceService.clearResults();
            // The callback gets both the raw text and its normalized form.
            final String normalized = BaseService.normalize(newText);
            final MultiTaskCallback multiTaskCallback = new MultiTaskCallback(newText, normalized, (byte) 10);

            spaceService.search(multiTaskCallback, new ServiceResultHandler(spaceService, (byte) 5));
        } else {
            viewHolder.spaceService.resetSearch();
        }

        // Always returns false, which leaves the change to the search view's default handling.
        return false;
    }

    @Override
    public int getChildStart(View view) {
        // Child edges include decorations and margins. For example, a decorated top of 40 with a
        // margin of 8 gives a start of 32.
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return ((RecyclerView.LayoutManager) target).getDecoratedTop(view) - params.topMargin;
    }

    /**
     * The first argument is ignored; only t is passed to the target function.
     */
    public Object apply(Object func2, Object t) {
        return ((ResultFunction) target).apply(t);
    }

    @Override
    public void onPeerAdded(ExternalCallSettingLabel label) {
        ShowExternalCallActivity showExternalCallActivity;
        Calendar calendar;
        int day;
        int month;
        int year;
        DatePickerDialog datePickerDialog;
        // Kind 4 picks the start date and kind 5 the end date; other kinds do nothing.
        switch (label.kind) {
            case 4:
                showExternalCallActivity = (ShowExternalCallActivity) target;
                calendar = Calendar.getInstance();
                if (showExternalCallActivity.capabilitiesState.startDate != null) {
                    day = showExternalCallActivity.capabilitiesState.startDate.day;
                    // Stored months count from 1, but Calendar and DatePickerDialog count from 0,
                    // so a stored month of 3 (March) becomes 2.
                    month = showExternalCallActivity.capabilitiesState.startDate.month - 1;
                    year = showExternalCallActivity.capabilitiesState.startDate.year;
                } else {
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    month = calendar.get(Calendar.MONTH);
                    year = calendar.get(Calendar.YEAR);
                }
                datePickerDialog = new DatePickerDialog(showExternalCallActivity, new ExternalCallDateListener(showExternalCallActivity, (byte) 0), year, month, day);
                // The minimum is the current moment, so the start date cannot lie before today.
                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                datePickerDialog.show();
                break;
            case 5:
                showExternalCallActivity = (ShowExternalCallActivity) target;
                calendar = Calendar.getInstance();
                if (showExternalCallActivity.capabilitiesState.endDate != null) {
                    day = showExternalCallActivity.capabilitiesState.endDate.day;
                    month = showExternalCallActivity.capabilitiesState.endDate.month - 1;
                    year = showExternalCallActivity.capabilitiesState.endDate.year;
                } else {
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    month = calendar.get(Calendar.MONTH);
                    year = calendar.get(Calendar.YEAR);
                }

                ExternalCallDateListener listener = new ExternalCallDateListener(showExternalCallActivity, (byte) 1);

                datePickerDialog = new DatePickerDialog(showExternalCallActivity, listener, year, month, day);
                // The end date may not precede the start date; with no start date, no minimum is
                // set.
                if (showExternalCallActivity.capabilitiesState.startDate != null) {
                    calendar.set(showExternalCallActivity.capabilitiesState.startDate.year, showExternalCallActivity.capabilitiesState.startDate.month - 1, showExternalCallActivity.capabilitiesState.startDate.day);
                    datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());

                }
                datePickerDialog.show();
                break;
        }
    }

    @Override
    public void onEvent() {
        TwinmeActivity activity = (TwinmeActivity) target;
        // Toggles the update info between DEFAULT and EXTEND and redraws the info view. Nothing
        // happens when there is no update info.
        AppInfo appInfo = activity.application.updateInfo;
        if (appInfo != null) {
            if (appInfo.mode == ThemeMode.DEFAULT) {
                appInfo.mode = ThemeMode.EXTEND;
            } else {
                appInfo.mode = ThemeMode.DEFAULT;
            }

            InfoView infoView = (InfoView) activity.infoView;
            if (infoView != null) {
                infoView.setAppInfo(appInfo);
                infoView.refresh();
            }
        }
    }

    @Override
    public Object get() {
        switch (kind) {
            // kind 0 returns target as is. Every other kind builds a new event store schema manager on each
            // call.
            case 0: {
                return target;
            }
            default: {
                Context context = (Context) ((Provider3) target).get();
                // The context comes from the provider held in target. The database name and schema
                // version are fixed.
                return SchemaManager_Factory.newInstance(context, "com.google.android.datatransport.events", EventStoreModule_SchemaVersionFactory.schemaVersion());
            }
        }
    }

    @Override
    public int getParentStart() {
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) target;
        // The parent bounds are the padded area: the top padding here, and height minus bottom
        // padding in getParentEnd.
        return layoutManager.getPaddingTop();
    }

    @Override
    public void onPeerRemoved(ExternalCallSettingLabel label) {
        // Kind 1 edits the first day of the week through menu 11, kind 3 edits the week count
        // through menu 10, and kind 2 opens the capabilities menu.
        switch (label.kind) {
            case 1:
                ((ShowExternalCallActivity) target).showSelectValueMenu(11, ((ShowExternalCallActivity) target).capabilitiesState.firstDayOfWeek);

                break;
            case 2:
                ShowExternalCallActivity showExternalCallActivity = (ShowExternalCallActivity) target;
                // The capabilities menu opens only when a receiver exists and the menu is
                // invisible, so a repeated click does nothing.
                if (showExternalCallActivity.externalCall == null || showExternalCallActivity.menuCallCapabilitiesView.getVisibility() != View.INVISIBLE)
                    break;
                showExternalCallActivity.menuCallCapabilitiesView.setVisibility(View.VISIBLE);
                showExternalCallActivity.overlayView.setVisibility(View.VISIBLE);
                showExternalCallActivity.menuCallCapabilitiesView.setCapabilities(showExternalCallActivity.externalCall.getCapabilities());
                // The navigation bar takes the overlay color while the menu is shown.
                showExternalCallActivity.setNavigationBar(Theme.overlayColor);
                break;
            case 3:
                ((ShowExternalCallActivity) target).showSelectValueMenu(10, ((ShowExternalCallActivity) target).capabilitiesState.weekCount);
                break;
        }
    }

    @Override
    public int getParentEnd() {
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) target;
        return layoutManager.getHeight() - layoutManager.getPaddingBottom();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onPeerUpdated(ExternalCallSettingLabel label, boolean value) {
        ShowExternalCallActivity showExternalCallActivity = (ShowExternalCallActivity) target;
        // Kinds 7 and 8 store the switch value in flagD or flagE, but every label triggers
        // updateCapabilities.
        if (label.kind == 7) {
            showExternalCallActivity.capabilitiesState.flagD = value;
        }

        if (label.kind == 8) {
            showExternalCallActivity.capabilitiesState.flagE = value;
        }
        showExternalCallActivity.updateCapabilities();
    }

    @Override
    public void onToggle() {
        PanelLayout panelLayout = (PanelLayout) target;
        panelLayout.expanded = !panelLayout.expanded;
        panelLayout.update();
    }

    @Override
    public void onDismiss() {
        return;
    }

    /**
     * Creation results are ignored; only set results are handled.
     */
    @Override
    public void onCreateFailure(String error) {
        return;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        return;
    }

    @Override
    public void onSetFailure(String error) {
        PeerConnectionHolder peerConnectionHolder = (PeerConnectionHolder) target;
        PeerConnection peerConnection = peerConnectionHolder.peerConnection;

        // Failures that arrive after termination or with no connection are ignored.
        if (!peerConnectionHolder.isTerminated() && peerConnection != null) {
            PeerConnection.SignalingState signalingState = peerConnection.signalingState();

            // A failure while signaling is stable is ignored. Otherwise the signaling state is
            // reported with the session's metadata and the connection ends with GENERAL_ERROR.
            if (signalingState != PeerConnection.SignalingState.STABLE) {
                MetadataList errorAttributes = AnimatorUtils.newMetadata(peerConnectionHolder.sessionId);

                errorAttributes.add(signalingState);
                peerConnectionHolder.monitor.report(PeerError.SET_REMOTE_FAILURE, errorAttributes);
                peerConnectionHolder.negotiationPending = false;
                peerConnectionHolder.terminate(TerminateReason.GENERAL_ERROR, true);
            }
        }
    }

    @Override
    public void onSetSuccess() {
        PeerConnectionHolder peerConnectionHolder = (PeerConnectionHolder) this.target;

        // The remote description is set: flush adds the candidates that were held back for it.
        synchronized (peerConnectionHolder) {
            // The holder's lock covers the check and the flag, and flush runs after the lock is
            // released.
            if (peerConnectionHolder.peerConnection == null || peerConnectionHolder.closed) {
                return;
            }
            peerConnectionHolder.negotiationPending = false;
        }
        peerConnectionHolder.flush(0);

    }

    @Override
    public void onPeerClosed(ExternalCallSettingLabel label) {
        ShowExternalCallActivity showExternalCallActivity;
        TimeOfDay time;
        int minute;
        Calendar calendar;
        int hour;

        // Kind 4 picks the start time and kind 5 the end time in a 24-hour picker, which defaults
        // to the current hour and minute.
        switch (label.kind) {
            case 4:
                showExternalCallActivity = (ShowExternalCallActivity) target;
                time = showExternalCallActivity.capabilitiesState.startTime;
                if (time != null) {
                    hour = time.hour;
                    minute = time.minute;
                } else {
                    calendar = Calendar.getInstance();
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    minute = calendar.get(Calendar.MINUTE);
                }

                // Listener variant 1 goes with the start time and variant 0 with the end time.
                TimePickerDialog startTime = new TimePickerDialog(showExternalCallActivity, new ExternalCallTimeListener(showExternalCallActivity, (byte) 1), hour, minute, true);

                startTime.show();
                break;
            case 5:
                showExternalCallActivity = (ShowExternalCallActivity) target;
                time = showExternalCallActivity.capabilitiesState.endTime;
                if (time != null) {
                    hour = time.hour;
                    minute = time.minute;
                } else {
                    calendar = Calendar.getInstance();
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    minute = calendar.get(Calendar.MINUTE);
                }
                TimePickerDialog endTime = new TimePickerDialog(showExternalCallActivity, new ExternalCallTimeListener(showExternalCallActivity, (byte) 0), hour, minute, true);

                endTime.show();
                break;
        }
    }

    @Override
    public void onMessageReceived(WeekdayEntry weekdayItem) {
        ShowExternalCallActivity showExternalCallActivity = (ShowExternalCallActivity) target;
        WeekPickerModel weekPickerModel = showExternalCallActivity.capabilitiesState;
        WeekDay weekday = weekdayItem.weekDay;
        // Flips the tapped entry's flag in place and keeps the new value.
        boolean toggle = weekdayItem.selected ^= true;
        // The model's entry for the same weekday, found by a linear search, gets the same value.
        // If none matches, only the tapped entry changes.
        Iterator iterator = weekPickerModel.weekdayLabels.iterator();

        WeekdayEntry day;
        while (true) {
            if (!iterator.hasNext()) {
                day = null;
                break;
            }

            day = (WeekdayEntry) iterator.next();
            if (day.weekDay == weekday) {
                break;
            }
        }

        if (day != null) {
            day.selected = toggle;
        }

        // The adapter is refreshed from the model before the capabilities are recomputed.
        showExternalCallActivity.settingsAdapter.updateState(showExternalCallActivity.capabilitiesState);
        showExternalCallActivity.updateCapabilities();
    }

    @Override
    public void onStartTouch() {
        PreviewFileActivity activity = (PreviewFileActivity) target;
        // touching stays true from onStartTouch until onStopTouch.
        activity.touching = true;
    }

    @Override
    public View getChildAt(int position) {
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) target;
        return layoutManager.getChildAt(position);
    }

    @Override
    public void onSelect(ValueSupplier value) {
        PanelLayout layout = (PanelLayout) target;
        layout.select(value);
    }

    @Override
    public int getChildEnd(View view) {
        // The end is the decorated bottom plus the bottom margin, so 120 plus 8 gives 128.
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return ((RecyclerView.LayoutManager) target).getDecoratedBottom(view) + params.bottomMargin;
    }

    @Override
    public void onStopTouch() {
        PreviewFileActivity activity = (PreviewFileActivity) target;
        activity.touching = false;
    }

    /**
     * Writes the entries as key=value joined by the encoder's separator, so {a=1, b=2} with "&"
     * gives a=1&b=2. An empty iterator writes nothing, and no separator ever goes before the first
     * entry.
     */
    public void appendTo(StringBuilder builder, Iterator iterator) throws IOException {
        QueryEncoder queryEncoder = (QueryEncoder) target;

        if (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            CharSequence key = QueryEncoder.toText(entry.getKey());

            builder.append(key);
            builder.append("=");
            builder.append(QueryEncoder.toText(entry.getValue()));

            while (iterator.hasNext()) {
                builder.append(queryEncoder.separator);
                entry = (Map.Entry) iterator.next();
                key = QueryEncoder.toText(entry.getKey());
                builder.append(key);
                builder.append("=");
                builder.append(QueryEncoder.toText(entry.getValue()));
            }
        }
    }

    public void onValueSelected(int value) {
        PersonalizationActivity activity = (PersonalizationActivity) target;
        // Through getClass, this line only checks that appearanceSettings is not null; a null
        // value throws.
        activity.appearanceSettings.getClass();
        AppSettings.Choice setting = AppSettings.displayMode;
        // The value goes into the shared display mode setting, then the theme is reapplied and
        // every list row is redrawn.
        setting.setValue(value);
        Theme.apply(activity, activity.appearanceSettings);
        activity.updateView();
        ListAdapter2 listAdapter2 = activity.adapter;
        // Marks every row as changed, from 0 to the item count.
        listAdapter2.notifyItemRangeChanged(0, listAdapter2.items.size());
    }

    /** The appearance screen's row of this position is chosen: its display mode. */
    public void selectItem(int position) {
        // The position is used directly as the display mode value, so row 2 stores 2.
        onValueSelected(position);
    }

    public DelegateAdapter(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    public DelegateAdapter() {
        this.kind = 25;
    }
}

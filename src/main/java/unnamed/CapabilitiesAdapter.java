package unnamed;

import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.ui.authenticator.AuthenticatorActivity;
import org.evroren.twinme.ui.contacts.ConversationNotificationsActivity;
import org.evroren.twinme.ui.settingsActivity.DiagnosticsActivity;
import org.evroren.twinme.ui.settingsActivity.NotificationsSettingsActivity;

/** List adapter of the call capabilities, conversation notifications, notification settings, authenticator and poll result screens and of the notifications tab: one mode per screen. */
public final class CapabilitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final byte MODE_CAPABILITIES = 0;
    public static final byte MODE_CONVERSATION_NOTIFICATIONS = 1;
    public static final byte MODE_NOTIFICATION_SETTINGS = 2;
    public static final byte MODE_AUTHENTICATOR = 3;
    public static final byte MODE_POLL_RESULT = 4;
    public static final byte MODE_DIAGNOSTICS = 5;
    public static final byte MODE_NOTIFICATIONS = 6;

    // The switch rows of the capabilities screen: audio calls, video calls, camera control, schedule.
    private static final int[] CAPABILITY_TITLES = {R.string.conversation_view_audio_call, R.string.conversation_view_video_call, R.string.contact_capabilities_view_camera_control_onboarding, R.string.show_call_view_schedule_call};

    public final byte mode;
    // The screen (or view) that shows the list, under the names its users read.
    public final Object activity;
    public final Object host;
    // The presenter or dialog that some rows' clicks go to.
    public Object callback;
    // The rows: IndexedValue (authenticator), SettingItem (notification settings), DiagnosticItem.
    public Object items = new ArrayList();
    // The poll result's rows (ImageEntry: kind 1 question, kind 2 choice).
    public List entries;

    public CapabilitiesAdapter(BaseCallActivity activity) {
        this.activity = activity;
        this.host = activity;
        if (activity instanceof ConversationNotificationsActivity) {
            this.mode = MODE_CONVERSATION_NOTIFICATIONS;
        } else if (activity instanceof AuthenticatorActivity) {
            this.mode = MODE_AUTHENTICATOR;
        } else {
            this.mode = MODE_CAPABILITIES;
        }
    }

    public CapabilitiesAdapter(NotificationsSettingsActivity activity) {
        this.mode = MODE_NOTIFICATION_SETTINGS;
        this.activity = activity;
        this.host = activity;
        ArrayList<SettingItem> settings = new ArrayList<>();
        settings.add(new SettingItem(6, activity.getString(R.string.settings_view_system_notifications_title)));
        settings.add(new SettingItem(7, activity.getString(R.string.settings_view_application_notifications)));
        settings.add(new SettingItem(5, activity.getString(R.string.settings_view_reset_preferences_title)));
        this.items = settings;
    }

    /** The diagnostics: each section's title (a String), then its items (DiagnosticItem). */
    public CapabilitiesAdapter(DiagnosticsActivity activity) {
        this.mode = MODE_DIAGNOSTICS;
        this.activity = activity;
        this.host = activity;
        ArrayList<Object> rows = new ArrayList<>();
        for (int section = 0; section < 4; section++) {
            DiagnosticsSettings settings = new DiagnosticsSettings(activity, section);
            rows.add(settings.title);
            rows.addAll(settings.items);
        }
        this.items = rows;
    }

    public CapabilitiesAdapter(Object activity, List entries) {
        this.mode = MODE_POLL_RESULT;
        this.activity = activity;
        this.host = activity;
        this.entries = entries;
    }

    /** The notifications tab: a row for each of its entries, whose tap the tab hears. */
    public CapabilitiesAdapter(PresenterView view) {
        this.mode = MODE_NOTIFICATIONS;
        this.activity = view.activity;
        this.host = view;
        // A kind that none of its callbacks takes: it holds the tab for the rows' taps.
        this.callback = new CallbackDispatcher2(view, (byte) 7);
        this.items = view.items;
    }

    /** The capabilities were loaded or changed: every row is rebound. */
    public void updateCapabilities() {
        notifyDataSetChanged();
    }

    /** The conversation's notification settings were loaded: every row is rebound. */
    public void updateNotifications() {
        notifyDataSetChanged();
    }

    /** The row of the item of the given type, and its position; null when there is none. */
    public Pair<DiagnosticItem, Integer> findItem(int type) {
        List rows = (List) this.items;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof DiagnosticItem && ((DiagnosticItem) rows.get(i)).type == type) {
                return new Pair<>((DiagnosticItem) rows.get(i), i);
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        switch (this.mode) {
            case MODE_CAPABILITIES: {
                // With a schedule, its start and end dates and times follow the switches.
                CapabilitiesActivity capabilitiesActivity = (CapabilitiesActivity) this.activity;
                return CAPABILITY_TITLES.length + (capabilitiesActivity.scheduleEnabled && capabilitiesActivity.startDate != null ? 4 : 0);
            }
            case MODE_CONVERSATION_NOTIFICATIONS:
                return 2;
            case MODE_POLL_RESULT:
                return this.entries.size();
            default:
                return ((List) this.items).size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return this.mode == MODE_CAPABILITIES && position >= CAPABILITY_TITLES.length ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new SectionViewHolder(inflater.inflate(R.layout.settings_activity_item_section, parent, false));
        }
        switch (this.mode) {
            case MODE_CAPABILITIES:
            case MODE_CONVERSATION_NOTIFICATIONS:
                // The switch row reports its position, kept as its description.
                return new SwitchViewHolder(inflater.inflate(R.layout.settings_activity_item_switch, parent, false), (key, value) -> onSwitchChanged(Integer.parseInt(key), value));
            case MODE_AUTHENTICATOR:
                return new AuthenticatorItemViewHolder(inflater.inflate(R.layout.authenticator_activity_item, parent, false));
            case MODE_NOTIFICATIONS: {
                View row = inflater.inflate(R.layout.notification_activity_notification_item, parent, false);
                row.getLayoutParams().height = (int) (168f * Theme.DISPLAY_SCALE);
                NotificationViewHolder notificationHolder = new NotificationViewHolder((BaseCallActivity) this.activity, ((PresenterView) this.host).handle, row);
                row.setOnClickListener(new ActionClickListener4(this, notificationHolder, (byte) 0));
                return notificationHolder;
            }
            default:
                return new SectionViewHolder(inflater.inflate(R.layout.settings_activity_item_section, parent, false));
        }
    }

    private void onSwitchChanged(int position, boolean value) {
        if (this.mode == MODE_CONVERSATION_NOTIFICATIONS) {
            ConversationNotificationsActivity notificationsActivity = (ConversationNotificationsActivity) this.activity;
            // Silent mode is switched on through its menu, which asks for how long.
            if (position == 0 && value) {
                notificationsActivity.showSilentModeMenu();
                return;
            }
            if (position == 0) {
                notificationsActivity.silentMode = false;
                notificationsActivity.silentModeExpiration = -1L;
            } else {
                notificationsActivity.reactionEnabled = value;
            }
            // The settings are saved when the screen pauses.
            notificationsActivity.shouldSave = true;
            return;
        }
        // Posted: the screen hears of the change, and rebinds the list, once the switch's callback returned.
        ((CapabilitiesActivity) this.activity).getWindow().getDecorView().post(new DelayedCallRunnable(this, position, (byte) 1));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View row = holder.itemView;
        switch (this.mode) {
            case MODE_CAPABILITIES: {
                CapabilitiesActivity capabilitiesActivity = (CapabilitiesActivity) this.activity;
                if (position >= CAPABILITY_TITLES.length) {
                    // Rows 4 to 7: start date, start time, end date, end time; a click opens the picker.
                    int index = position - CAPABILITY_TITLES.length;
                    CalendarDate date = index < 2 ? capabilitiesActivity.startDate : capabilitiesActivity.endDate;
                    ScheduleTimeValue time = index < 2 ? capabilitiesActivity.startTime : capabilitiesActivity.endTime;
                    String text = index % 2 == 0 ? String.format("%02d/%02d/%04d", date.day, date.month, date.year) : String.format("%02d:%02d", time.hour, time.minute);
                    ((SectionViewHolder) holder).bindTitle(text, true);
                    row.setOnClickListener(v -> new DelayedCallRunnable(this, position, (byte) 0).run());
                    return;
                }
                boolean[] values = {capabilitiesActivity.capability4, capabilitiesActivity.capability5, capabilitiesActivity.capability14, capabilitiesActivity.scheduleEnabled};
                ((SwitchViewHolder) holder).bind(String.valueOf(position), row.getContext().getString(CAPABILITY_TITLES[position]), values[position]);
                return;
            }
            case MODE_CONVERSATION_NOTIFICATIONS: {
                ConversationNotificationsActivity notificationsActivity = (ConversationNotificationsActivity) this.activity;
                if (position == 0) {
                    ((SwitchViewHolder) holder).bind("0", row.getContext().getString(R.string.conversation_notifications_view_silent_mode), notificationsActivity.silentMode);
                } else {
                    ((SwitchViewHolder) holder).bind("1", row.getContext().getString(R.string.conversation_notifications_view_reactions), notificationsActivity.reactionEnabled);
                }
                return;
            }
            case MODE_AUTHENTICATOR: {
                IndexedValue value = (IndexedValue) ((List) this.items).get(position);
                AuthenticatorItemViewHolder authenticatorHolder = (AuthenticatorItemViewHolder) holder;
                // The header row (index 1) has no authenticator.
                authenticatorHolder.serviceView.setText(value.value == null ? row.getContext().getString(R.string.authenticator_view_authentication) : value.value.name);
                authenticatorHolder.dateView.setText(value.value == null ? "" : DateUtils.formatDateTime(row.getContext(), value.value.timestamp, DateUtils.FORMAT_SHOW_DATE));
                return;
            }
            case MODE_NOTIFICATION_SETTINGS: {
                SettingItem setting = (SettingItem) ((List) this.items).get(position);
                ((SectionViewHolder) holder).bindTitle((String) setting.title, true);
                row.setOnClickListener(v -> ((NotificationsSettingsActivity) this.activity).onItemClicked(setting));
                return;
            }
            case MODE_NOTIFICATIONS:
                ((NotificationViewHolder) holder).onBind((NotificationEntry) ((List) this.items).get(position), position % 2 == 0);
                return;
            case MODE_DIAGNOSTICS: {
                Object diagnostic = ((List) this.items).get(position);
                DiagnosticItem item = diagnostic instanceof DiagnosticItem ? (DiagnosticItem) diagnostic : null;
                ((SectionViewHolder) holder).bindTitle(item == null ? (String) diagnostic : item.text == null ? item.title : item.title + " " + item.text, item != null);
                return;
            }
            default: {
                ImageEntry entry = (ImageEntry) this.entries.get(position);
                SectionViewHolder sectionHolder = (SectionViewHolder) holder;
                sectionHolder.bindTitle(entry.label, true);
                // A question row has no image; a choice row shows the choice's image.
                sectionHolder.accessoryView.setImageBitmap(entry.bitmap);
                sectionHolder.accessoryView.setVisibility(entry.kind == 2 && entry.bitmap != null ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void redraw() {
        notifyDataSetChanged();
    }
}

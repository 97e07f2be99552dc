/*
 * Backs a RecyclerView list whose mode, fixed by the constructor used, decides what the rows hold,
 * which holder each row gets and what a tap does. Items is always read as a List by position, and
 * the bind casts both the item and the holder by mode, so the rows must be of the mode's kind. A
 * TransferItemInfo gets a view type of its own whatever the mode; every other row takes a holder
 * by mode.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.skred.app.R;

import org.evroren.kreds.ui.wallet.WalletActivity;
import org.evroren.twinme.ui.backupActivity.SuccessBackupActivity;
import org.evroren.twinme.ui.settingsActivity.SoundsSettingsActivity;
import org.evroren.twinme.ui.subscription.SubscriptionInfoActivity;

/** List adapter of the week-day strip, the backup words, the sound settings, the wallet, the subscription panel and the subscription's screen: one mode per screen. */
public final class WeekdayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor used fixes one of these, and the switches of onCreateViewHolder and
     * onBindViewHolder read it.
     */
    public static final byte MODE_WEEKDAYS = 0;
    public static final byte MODE_WORDS = 1;
    public static final byte MODE_SOUNDS = 2;
    public static final byte MODE_WALLET = 3;
    public static final byte MODE_SUBSCRIPTIONS = 4;
    public static final byte MODE_SUBSCRIPTION_INFO = 5;

    public final byte mode;
    // The screen (or panel) that shows the list.
    public final Object owner;
    // The rows: WeekdayEntry, MessageItem, SettingItem, CodeLabelHandler or TransferItemInfo, ChangeItem, or SubscriptionRow.
    public Object items;
    // The schedule's listener that a tapped week day goes to.
    public PeerListener listener;

    /** The seven days of a call schedule; the schedule's owner fills items. */
    public WeekdayAdapter() {
        // The list starts empty and this adapter never sets listener itself; it must be set before
        // a day is tapped, since the click calls it directly.
        this.mode = MODE_WEEKDAYS;
        this.owner = null;
        this.items = new ArrayList<WeekdayEntry>();
    }

    /** The words of a backup's password. */
    public WeekdayAdapter(SuccessBackupActivity activity, ArrayList<MessageItem> words) {
        this.mode = MODE_WORDS;
        this.owner = activity;
        this.items = words;
    }

    /** The subscriptions that the wallet's subscription panel offers. */
    public WeekdayAdapter(SubscriptionView subscriptionView, ArrayList<ChangeItem> changes) {
        this.mode = MODE_SUBSCRIPTIONS;
        this.owner = subscriptionView;
        this.items = changes;
    }

    /** The rows of the account's subscription. */
    public WeekdayAdapter(SubscriptionInfoActivity activity, ArrayList<SubscriptionRow> rows) {
        this.mode = MODE_SUBSCRIPTION_INFO;
        this.owner = activity;
        this.items = rows;
    }

    /** The ringtones of messages, audio calls and video calls. */
    public WeekdayAdapter(SoundsSettingsActivity activity) {
        this.mode = MODE_SOUNDS;
        this.owner = activity;
        // These three rows are built here rather than passed in, in the order chat, audio call,
        // video call.
        ArrayList<SettingItem> sounds = new ArrayList<>();
        sounds.add(new SettingItem(activity.getString(R.string.settings_view_chat_ringtone_title), null, AppSettings.notificationRingtone));
        sounds.add(new SettingItem(activity.getString(R.string.settings_view_audio_call_notification_ringtone_title), null, AppSettings.audioCallRingtone));
        sounds.add(new SettingItem(activity.getString(R.string.settings_view_video_call_notification_ringtone_title), null, AppSettings.videoCallRingtone));
        this.items = sounds;
    }

    /** The wallet's transfers. */
    public WeekdayAdapter(WalletActivity activity) {
        this.mode = MODE_WALLET;
        this.owner = activity;
        // The activity's list itself is kept, so the activity can change it and then call refresh
        // to redraw.
        this.items = activity.items;
    }

    public void refresh() {
        // Rebinds every visible row, whatever changed in items.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The raw cast holds in every mode, since each constructor stores a list in items.
        return ((List) this.items).size();
    }

    /** A transaction of the wallet has a row of its own (1); the other rows are sections (0). */
    @Override
    public int getItemViewType(int position) {
        // For example, in the wallet mode a section at position 0 is type 0 and a transfer at
        // position 1 is type 1.
        return ((List) this.items).get(position) instanceof TransferItemInfo ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 1 is checked before the mode, so transaction rows never reach the mode switch.
        if (viewType == 1) {
            return new WalletTransactionViewHolder(inflater.inflate(R.layout.wallet_transaction_item, parent, false));
        }
        switch (this.mode) {
            case MODE_SOUNDS:
                SoundsSettingsActivity activity = (SoundsSettingsActivity) this.owner;
                // The switch row has no key of its own: the bound row's setting is found by its title.
                return new SwitchViewHolder(inflater.inflate(R.layout.settings_activity_item_switch, parent, false), (key, value) -> {
                    // Every row whose title matches is told, not only the first, so two rows
                    // sharing a title would both get the change.
                    for (Object item : (List) this.items) {
                        if (((SettingItem) item).title.equals(key)) {
                            activity.onSettingChangeValue((SettingItem) item, value);
                        }
                    }
                });
            case MODE_SUBSCRIPTION_INFO:
                return new SubscriptionInfoViewHolder(inflater.inflate(R.layout.subscription_info_item, parent, false));
            // The wallet's sections and all rows of the subscription panel share one layout.
            case MODE_WALLET:
            case MODE_SUBSCRIPTIONS:
                return new WalletSectionViewHolder(inflater.inflate(R.layout.wallet_section_item, parent, false));
            // The week days and the backup words both use this layout, which the bind casts to
            // WordViewHolder.
            default:
                return new WordViewHolder(inflater.inflate(R.layout.word_completion_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind sets a new click listener, since a recycled row would keep the listener of the
        // row it showed before.
        Object item = ((List) this.items).get(position);
        View row = holder.itemView;
        switch (this.mode) {
            case MODE_WEEKDAYS: {
                WeekdayEntry entry = (WeekdayEntry) item;
                ((WordViewHolder) holder).textView.setText(entry.label);
                // Unchosen days are drawn at half opacity; the tap does not change selected here
                // and only hands the entry to the listener.
                row.setAlpha(entry.selected ? 1.0f : 0.5f);
                row.setOnClickListener(v -> listener.onMessageReceived(entry));
                return;
            }
            // Words are numbered from one: the word at position 0 shows as "1. " followed by its
            // text.
            case MODE_WORDS:
                ((WordViewHolder) holder).textView.setText((position + 1) + ". " + ((MessageItem) item).text);
                return;
            case MODE_SOUNDS: {
                // The switch state is read again at each bind from the ringtone setting of this
                // row's key.
                SettingItem setting = (SettingItem) item;
                ((SwitchViewHolder) holder).bind((String) setting.title, (String) setting.title, AppSettings.ringtoneEnabled(setting.key).getBooleanValue());
                // A tap on the row goes to onRingtoneSelect with this row's setting.
                row.setOnClickListener(v -> ((SoundsSettingsActivity) this.owner).onRingtoneSelect(setting));
                return;
            }
            case MODE_WALLET:
                // A transfer row is bound by its own holder and returns before any listener is set
                // here.
                if (item instanceof TransferItemInfo) {
                    ((WalletTransactionViewHolder) holder).bind((TransferItemInfo) item);
                    return;
                }
                ((WalletSectionViewHolder) holder).titleView.setText(((CodeLabelHandler) item).label);
                // Only section rows get this listener.
                row.setOnClickListener(new ActionClickListener4(this, item, (byte) 21));
                return;
            case MODE_SUBSCRIPTION_INFO: {
                SubscriptionRow subscriptionRow = (SubscriptionRow) item;
                SubscriptionInfoViewHolder infoHolder = (SubscriptionInfoViewHolder) holder;
                infoHolder.titleView.setText(subscriptionRow.titleRes);
                infoHolder.titleView.setTextColor(subscriptionRow.colorRes);
                // The value is the date text when set, else the origin's string, else empty; an
                // originRes of zero counts as no origin.
                infoHolder.valueView.setText(subscriptionRow.dateText != null ? subscriptionRow.dateText : subscriptionRow.originRes != 0 ? row.getContext().getString(subscriptionRow.originRes) : "");
                infoHolder.iconView.setImageResource(subscriptionRow.iconRes);
                row.setOnClickListener(new ActionClickListener4(this, subscriptionRow, (byte) 17));
                return;
            }
            default: {
                // The only mode left here is the subscription panel, whose owner holds the
                // selection shared by all its rows.
                SubscriptionView subscriptionView = (SubscriptionView) this.owner;
                ((WalletSectionViewHolder) holder).titleView.setText(item.toString());
                // Selection is by identity: a row is selected only when its item is the very
                // object stored as selectedItem.
                row.setSelected(item == subscriptionView.selectedItem);
                row.setOnClickListener(v -> {
                    subscriptionView.selectedItem = item;
                    // Every row is refreshed so the previously selected one loses its highlight.
                    notifyItemRangeChanged(0, getItemCount());
                });
            }
        }
    }
}

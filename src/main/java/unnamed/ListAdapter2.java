package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.settingsActivity.PersonalizationActivity;
import org.evroren.twinme.ui.settingsActivity.SettingsAdvancedActivity;

/** List adapter of the advanced settings, the appearance settings, the backup words and the backup file menu: one mode per screen. */
public final class ListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final byte MODE_ADVANCED = 0;
    public static final byte MODE_APPEARANCE = 1;
    public static final byte MODE_BACKUP_MENU = 2;
    public static final byte MODE_WORDS = 3;

    // The advanced screen's action rows (AdvancedSettingsClickListener codes 0 to 4) come before its proxies, then its log lines.
    private static final int[] ADVANCED_TITLES = {R.string.settings_advanced_view_security_title, R.string.proxy_view_title, R.string.settings_advanced_view_authenticator_title, R.string.settings_advanced_view_invitation_code_title, R.string.diagnostics_activity_title};
    // The display modes of the appearance screen, by their setting value; its theme colour and conversations rows follow them.
    private static final int[] DISPLAY_MODES = {R.string.personalization_view_system_mode, R.string.personalization_view_light_mode, R.string.personalization_view_dark_mode};

    public final byte mode;
    // The screen that shows the list.
    public final Object activity;
    // The settings screen's holder, for the rows that open another screen from it.
    public Object settingsHolder;
    // What a row's click goes to.
    public final Object listener;
    // The rows: log lines, backup words (MessageItem) or the backup file's name.
    public ArrayList items;
    // The advanced screen's proxies (ServerAddress), read again at each refresh; a click opens one (ActionClickListener4 12).
    public ArrayList proxies = new ArrayList();
    private ActivityHolder proxyHolder;

    public ListAdapter2(SettingsAdvancedActivity activity, ArrayList logs) {
        this.mode = MODE_ADVANCED;
        this.activity = activity;
        this.listener = null;
        this.items = logs;
        this.proxyHolder = new ActivityHolder(activity, this.proxies, this);
    }

    public ListAdapter2(PersonalizationActivity activity, DelegateAdapter listener) {
        this.mode = MODE_APPEARANCE;
        this.activity = activity;
        this.listener = listener;
        // The display modes' rows, by their value: a mode chosen refreshes as many rows as these (DelegateAdapter.onValueSelected).
        this.items = new ArrayList();
        for (int value = 0; value < DISPLAY_MODES.length; value++) {
            this.items.add(value);
        }
        this.settingsHolder = new SettingsHolder(activity);
    }

    /** The backup file menu of the main screen: its one row is the file, a click goes to the panel's action. */
    public ListAdapter2(MainActivity activity, String fileName, View.OnClickListener listener) {
        this.mode = MODE_BACKUP_MENU;
        this.activity = activity;
        this.listener = listener;
        this.items = new ArrayList();
        this.items.add(fileName);
    }

    /** The words of a backup's password, set when the backup has been written. */
    public ListAdapter2(Object activity) {
        this.mode = MODE_WORDS;
        this.activity = activity;
        this.listener = null;
        this.items = new ArrayList();
    }

    /** The rows were replaced: the list is drawn again. */
    public void refresh() {
        if (this.mode == MODE_ADVANCED) {
            this.proxies = ((SettingsAdvancedActivity) this.activity).settingsService.twinmeContext.evroren.proxyManager.getProxies();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        switch (this.mode) {
            case MODE_ADVANCED:
                return ADVANCED_TITLES.length + this.proxies.size() + this.items.size();
            case MODE_APPEARANCE:
                return DISPLAY_MODES.length + 2;
            default:
                return this.items.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (this.mode == MODE_APPEARANCE) {
            return new PersonalizationItemViewHolder(inflater.inflate(R.layout.personalization_activity_item, parent, false));
        }
        return new SectionViewHolder(inflater.inflate(R.layout.settings_activity_item_section, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View row = holder.itemView;
        switch (this.mode) {
            case MODE_ADVANCED:
                if (position < ADVANCED_TITLES.length) {
                    ((SectionViewHolder) holder).bindTitle(row.getContext().getString(ADVANCED_TITLES[position]), true);
                    row.setOnClickListener(new AdvancedSettingsClickListener(this, (byte) position));
                } else if (position < ADVANCED_TITLES.length + this.proxies.size()) {
                    int index = position - ADVANCED_TITLES.length;
                    String address = ((ServerAddress) this.proxies.get(index)).toUrl();
                    ((SectionViewHolder) holder).bindTitle(address, true);
                    row.setOnClickListener(new ActionClickListener4(this.proxyHolder, new ProxyItem(index, address), (byte) 12));
                } else {
                    ((SectionViewHolder) holder).bindTitle(String.valueOf(this.items.get(position - ADVANCED_TITLES.length - this.proxies.size())), true);
                    ((SectionViewHolder) holder).accessoryView.setVisibility(View.GONE);
                    row.setOnClickListener(null);
                }
                return;
            case MODE_APPEARANCE: {
                int value = position;
                if (value >= DISPLAY_MODES.length) {
                    ((PersonalizationItemViewHolder) holder).update(row.getContext().getString(value == DISPLAY_MODES.length ? R.string.space_appearance_view_theme : R.string.conversations_view_title), Theme.mainColor, false);
                    ActivityHolder host = new ActivityHolder(this.activity, null, null);
                    host.adapter = this.listener;
                    row.setOnClickListener(value == DISPLAY_MODES.length ? new PersonalizationClickListener(host, (byte) 1) : new ClickRouter2(this, (byte) 16));
                    return;
                }
                ((PersonalizationItemViewHolder) holder).update(row.getContext().getString(DISPLAY_MODES[value]), Theme.mainColor, value == AppSettings.displayMode.getValue());
                row.setOnClickListener(v -> ((DelegateAdapter) this.listener).onValueSelected(value));
                return;
            }
            case MODE_BACKUP_MENU:
                ((SectionViewHolder) holder).bindTitle((String) this.items.get(position), true);
                row.setOnClickListener((View.OnClickListener) this.listener);
                return;
            default:
                ((SectionViewHolder) holder).bindTitle((position + 1) + ". " + ((MessageItem) this.items.get(position)).text, true);
                ((SectionViewHolder) holder).accessoryView.setVisibility(View.GONE);
        }
    }

    // The advanced screen's action rows, in their order: a row is redrawn through its index here.
    public final ArrayList<SettingsAdvancedItem> list = advancedItems();

    private static ArrayList<SettingsAdvancedItem> advancedItems() {
        ArrayList<SettingsAdvancedItem> items = new ArrayList<>();
        for (int type = 0; type < ADVANCED_TITLES.length; type++) {
            items.add(new SettingsAdvancedItem(type));
        }
        return items;
    }
}

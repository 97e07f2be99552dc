/*
 * Fills the messages settings list: each row shows a setting's title and, when the setting has a
 * menu type, the label of its current choice. A click on a row hands that item to the screen's
 * onSettingSelected. The adapter keeps its own list of the items.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import org.evroren.twinme.ui.settingsActivity.MessagesSettingsActivity;

/**
 * List of the messages settings screen: one row per setting with its title and its chosen value; a click hands the setting to the screen.
 */
public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final MessagesSettingsActivity activity;
    public final List<SettingItem> items = new ArrayList<>();

    public SettingsAdapter(MessagesSettingsActivity activity, List<SettingItem> items) {
        this.activity = activity;
        // Copies the items into the adapter's own list, so adding or removing items in the
        // caller's list later does not change the rows.
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the platform's two-line row: text1 holds the title and text2 the value.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SettingItem item = items.get(position);
        TextView titleView = holder.itemView.findViewById(android.R.id.text1);
        titleView.setText(String.valueOf(item.title));
        titleView.setTextColor(Theme.TEXT_COLOR);
        int menuType = MessagesSettingsActivity.menuTypeOf(item);
        TextView valueView = holder.itemView.findViewById(android.R.id.text2);
        // Menu type 0 means the row has no value. For any other type, the current choice's number
        // is used as an index into that menu's values, so it must lie within that list.
        valueView.setText(menuType == 0 ? "" : MenuSelectValueView.valuesOf(activity, menuType).get(MessagesSettingsActivity.choiceOf(menuType).getValue()).label);
        valueView.setTextColor(Theme.TEXT_COLOR);
        // Rows are reused for other positions, so the listener is set again on each bind to hand
        // over the item now shown.
        holder.itemView.setOnClickListener(view -> activity.onSettingSelected(item));
    }
}

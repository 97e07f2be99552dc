/*
 * Binds a list of TabItem entries to plain text views in a RecyclerView, one view per tab. Each
 * view is built in code with the tab font and centred text, and fills the bar's height. Binding
 * sets the title, picks the selected or normal colour and sets the width from the tab's measured
 * width. Taps go to a ClickDispatcher of kind 7, built with this adapter and the row's holder.
 */
package unnamed;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The tabs of a tab view: one text per tab, measured width, selected one in its own colour; a tap selects it.
 */
public final class TabAdapter extends RecyclerView.Adapter<TabViewHolder> {
    public final ArrayList items;
    public final Activity activity;
    public final TaggedCallback holder;
    /**
     * Both colours are read at each bind, so a change shows only once the rows are bound again.
     */
    public int textColor = Theme.TEXT_COLOR;
    public int selectedTextColor = Theme.MAIN_COLOR;

    public TabAdapter(ArrayList items, Activity activity, TaggedCallback holder) {
        this.items = items;
        this.activity = activity;
        this.holder = holder;
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(this.activity);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Theme.TAB_FONT.typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.TAB_FONT.size);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TabViewHolder viewHolder = new TabViewHolder(textView);
        textView.setOnClickListener(new ClickDispatcher(this, viewHolder, (byte) 7));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder viewHolder, int position) {
        TabItem tabItem = (TabItem) this.items.get(position);
        TextView textView = (TextView) viewHolder.itemView;
        textView.setText(tabItem.title);
        textView.setTextColor(tabItem.selected ? this.selectedTextColor : this.textColor);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        // The width is cut to whole pixels, and a tab still at width 0 gets a zero-wide view, so
        // widths must be measured before binding.
        layoutParams.width = (int) tabItem.width;
        textView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}

/*
 * Builds the flat row list of a storage cleanup screen and binds each row to one of eight holder
 * classes. buildItems turns sizeItems, storageItems and filter into the items list.
 * getItemViewType maps a row to a view type, onCreateViewHolder inflates the layout for that type,
 * and onBindViewHolder fills the holder, also passing each RoundedCardHolder flags worked out from
 * the view types of the rows around it. The activity supplies strings, the localCleanUp flag and
 * the selection state that dims the action row. After storageItems, sizeItems or filter change,
 * buildItems must run again before the rows reflect them, and it sends no change notification
 * itself.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.ui.cleanupActivity.CleanUpActivity;
import org.evroren.twinme.utils.RoundedView;
import org.evroren.twinme.utils.SwitchView;

/**
 * Adapter for the cleanup screen. Every row is a CleanUpItem in items, and its tag, through
 * DrawableUtils.categoryOf, decides the view type and holder.
 */
public final class CleanUpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @NonNull
    public final CacheFileHelper actionListener;
    /**
     * Handed to every switch holder when it is created.
     */
    @NonNull
    public final ActivityBitmapConsumer switchListener;
    /**
     * Source of strings, the layout inflater, resources, theme, the localCleanUp flag and
     * hasSelectedItems.
     */
    @NonNull
    public final CleanUpActivity activity;
    /**
     * The list object never changes; buildItems only clears and refills it, so positions always
     * refer to the last build.
     */
    @NonNull
    public final ArrayList<CleanUpItem> items = new ArrayList<>();
    /**
     * Only the first two entries become rows; any further entries are not shown.
     */
    @NonNull
    public List<FrameStats> storageItems;
    /**
     * One storage row per entry; the chart also reads its system, app and free entries by kind.
     */
    @NonNull
    public List<StorageItem> sizeItems;
    /**
     * Its secondIndex drives the switch state, whether the tag 11 row exists, and the title of the
     * value row.
     */
    @NonNull
    public CleanUpPeriod filter;

    /**
     * The lists are stored by reference, then the rows are built once.
     */
    public CleanUpAdapter(@NonNull CleanUpActivity activity, @NonNull ArrayList<FrameStats> storageItems, @NonNull ArrayList<StorageItem> sizeItems, @NonNull CleanUpPeriod filter, @NonNull CacheFileHelper actionListener, @NonNull ActivityBitmapConsumer switchListener) {

        this.activity = activity;
        this.storageItems = storageItems;
        this.sizeItems = sizeItems;
        this.filter = filter;
        this.actionListener = actionListener;
        this.switchListener = switchListener;

        buildItems();
    }

    /**
     * Clears and refills items in a fixed order: storage title, a tag 2 row with no text, one row
     * per sizeItems entry, content title and prompt, up to two storageItems rows each followed by
     * its info text, expiration and all rows, tag 11 unless secondIndex is 1, then tag 12.
     * Example: three sizeItems, two storageItems and secondIndex 0 give 2 + 3 + 2 + 2 + 2 + 2 + 1
     * + 1 = 15 rows.
     */
    public final void buildItems() {

        this.items.clear();

        this.items.add(new CleanUpItem(1, this.activity.getString(R.string.cleanup_view_storage_title)));
        this.items.add(new CleanUpItem(2, null));
        for (StorageItem storageItem : this.sizeItems) {
            this.items.add(new CleanUpItem(storageItem));
        }

        this.items.add(new CleanUpItem(4, this.activity.getString(R.string.export_view_content_title)));
        this.items.add(new CleanUpItem(5, this.activity.getString(R.string.cleanup_view_select_content)));
        if (!this.storageItems.isEmpty()) {
            this.items.add(new CleanUpItem(this.storageItems.get(0)));
            // The first content row's info text depends on whether the activity cleans only
            // locally.
            this.items.add(new CleanUpItem(7, this.activity.localCleanUp ? this.activity.getString(R.string.cleanup_view_medias_and_files_info) : this.activity.getString(R.string.cleanup_view_medias_and_files_info_both)));
        }
        if (this.storageItems.size() > 1) {
            this.items.add(new CleanUpItem(this.storageItems.get(1)));
            this.items.add(new CleanUpItem(8, this.activity.getString(R.string.cleanup_view_messages_info)));
        }

        this.items.add(new CleanUpItem(9, this.activity.getString(R.string.cleanup_view_expiration)));
        this.items.add(new CleanUpItem(10, this.activity.getString(R.string.cleanup_view_all)));
        // This is the same condition the switch binding reads as unchecked, so the tag 11 row
        // exists only while the switch is off.
        if (this.filter.secondIndex != 1) {

            this.items.add(new CleanUpItem(11, null));
        }
        this.items.add(new CleanUpItem(12, null));
    }

    @Override
    public int getItemCount() {

        return this.items.size();
    }

    /**
     * Maps the tag's category, not the tag itself, to a view type: category 1 gives 5 (chart), 9
     * gives 7 (switch), 11 gives 3 (action), 4, 6 and 7 give 1 (information), 0, 3 and 8 give 0
     * (section title), 5 gives 2 (content), 10 gives 6 (value), and any other category gives 4,
     * the storage row.
     */
    @Override
    public int getItemViewType(int position) {

        int tag = this.items.get(position).tag;

        switch (DrawableUtils.categoryOf(tag)) {
            case 1:
                return 5;

            case 9:
                return 7;

            case 11:
                return 3;

            case 4:
            case 6:
            case 7:
                return 1;

            case 3:
            case 0:
            case 8:
                return 0;

            case 5:
                return 2;

            case 10:
                return 6;
        }
        return 4;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CleanUpItem cleanUpItem = this.items.get(position);
        final int viewType = getItemViewType(position);
        // A row counts as top when a previous row exists and its type is not 0, 1 or 3; bottom
        // works the same way with the next row. Position 0 is never top and the last row is never
        // bottom. For example, a card right after the chart row (type 5) counts as top, but one
        // right after a section title (type 0) does not.
        if (holder instanceof RoundedCardHolder) {
            RoundedCardHolder roundedHolder = (RoundedCardHolder) holder;
            final Integer previousItem;
            final Integer nextItem;
            boolean isTop = position > 0 && ((previousItem = getItemViewType(position - 1)) != 0 && previousItem != 1 && previousItem != 3);
            boolean isBottom = position + 1 < this.items.size() && ((nextItem = getItemViewType(position + 1)) != 0 && nextItem != 1 && nextItem != 3);
            roundedHolder.applyState(Theme.itemBackgroundColor, 1, isTop, isBottom);
        }

        // Each branch checks both the view type and the holder class, so a holder of another class
        // is left unbound instead of being cast.
        if (viewType == 0 && holder instanceof SectionTitleViewHolder) {
            SectionTitleViewHolder titleViewHolder = (SectionTitleViewHolder) holder;
            titleViewHolder.bind(cleanUpItem.text, true);

        } else if (viewType == 1 && holder instanceof InformationViewHolder) {
            InformationViewHolder informationViewHolder = (InformationViewHolder) holder;
            informationViewHolder.bind(cleanUpItem.text, true);

        } else if (viewType == 2 && holder instanceof ExportItemViewHolder) {
            ExportItemViewHolder exportItemViewHolder = (ExportItemViewHolder) holder;
            FrameStats frameStats = cleanUpItem.mediaValue;
            if (frameStats != null) {
                // frameStats.sequence is used as a drawable resource id and resolved with the
                // activity's theme.
                Drawable drawable = this.activity.getResources().getDrawable(frameStats.sequence, this.activity.getTheme());
                // setOnClickListener replaces the listener on every bind, so a recycled row
                // dispatches only for its current content.
                exportItemViewHolder.itemView.setOnClickListener(new ClickDispatcher(this, frameStats, (byte) 4));
                exportItemViewHolder.bind(frameStats, drawable);
            }
        } else if (viewType == 4 && holder instanceof StorageItemViewHolder) {

            StorageItemViewHolder storageItemViewHolder = (StorageItemViewHolder) holder;
            StorageItem storageItem = cleanUpItem.contentValue;
            if (storageItem != null) {
                storageItemViewHolder.titleView.setText(storageItem.getLabel(storageItemViewHolder.itemView.getContext()));
                storageItemViewHolder.valueView.setText(Formatter.formatFileSize(storageItemViewHolder.itemView.getContext(), storageItem.size));
                RoundedView imageFilter = storageItemViewHolder.roundedView;
                int filterColor = 0;
                // Border color 0 is fully transparent, so only kind 5 rows get a visible gray
                // outline.
                if (storageItem.kind == 5) {
                    filterColor = Color.rgb(151, 151, 151);
                }
                imageFilter.setBorder(1.0f, filterColor);
                imageFilter.setColor(storageItem.getColor());
            }
        } else if (viewType == 5 && holder instanceof StorageChartViewHolder) {

            StorageChartViewHolder storageChartViewHolder = (StorageChartViewHolder) holder;
            List<StorageItem> sizeItemList = this.sizeItems;
            View mediaView = storageChartViewHolder.appView;
            View fileView = storageChartViewHolder.usedView;
            StorageItem systemItem = null;
            StorageItem appItem = null;
            StorageItem freeItem = null;
            // When several entries share a kind, the last one in sizeItems wins.
            for (StorageItem item : sizeItemList) {
                if (item.kind == 2) {
                    systemItem = item;

                } else if (item.kind == 4) {
                    appItem = item;

                } else if (item.kind == 1) {
                    freeItem = item;
                }
            }
            // If any of kinds 2, 4 and 1 is missing, the whole chart is left unbound, title
            // included.
            if (systemItem == null || appItem == null || freeItem == null) {
                return;
            }

            storageChartViewHolder.titleView.setText(freeItem.getLabel(storageChartViewHolder.itemView.getContext()));
            storageChartViewHolder.valueView.setText(Formatter.formatFileSize(storageChartViewHolder.itemView.getContext(), freeItem.size));

            // Example: displayWidth 1080 and a mode other than 1 give left 0 and a track width of
            // 1080 × 0.9066 ≈ 979 px.
            float left = storageChartViewHolder.mode == 1 ? (float) storageChartViewHolder.startMargin : 0;
            float width = (Theme.displayWidth - 2 * left) * 0.9066f;
            // 11 dp converted to pixels with the system display density.
            float radius = Resources.getSystem().getDisplayMetrics().density * 11f;
            float barWidth = 0f;
            float barWidth2 = 0f;
            float[] outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            ShapeDrawable containerShape = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
            containerShape.getPaint().setColor(freeItem.getColor());
            storageChartViewHolder.chartView.setBackground(containerShape);

            // Each bar width is a fraction of freeItem.size scaled to the track width, computed in
            // float. Example: system 20, app 30, free 100 and width 979 give 195.8 and 293.7.
            if (systemItem.size > 0) {
                barWidth = ((float) systemItem.size) / freeItem.size;
                barWidth *= width;
            }
            if (appItem.size > 0) {
                barWidth2 = ((float) appItem.size) / freeItem.size;
                barWidth2 *= width;
            }

            mediaView.getLayoutParams().width = (int) barWidth;
            // The app bar's width includes the system bar's width, so both bars start at the same
            // left edge and the app bar reaches past the system bar. In the example above the
            // widths are 195 and 293 + 195 = 488, because each value is truncated before the
            // addition.
            fileView.getLayoutParams().width = (int) barWidth2 + (int) barWidth;

            float lowRadius = 0f;
            // RoundRectShape takes its radii as x,y pairs for top-left, top-right, bottom-right
            // and bottom-left, so the bars are rounded only on the left and square where they end.
            float[] innerRadii = new float[]{radius, radius, lowRadius, lowRadius, lowRadius, lowRadius, radius, radius};
            ShapeDrawable barShape = new ShapeDrawable(new RoundRectShape(innerRadii, null, null));
            barShape.getPaint().setColor(systemItem.getColor());
            mediaView.setBackground(barShape);

            // The app bar gets its own drawable, because recoloring the first drawable's paint
            // would also recolor the system bar.
            barShape = new ShapeDrawable(new RoundRectShape(innerRadii, null, null));
            barShape.getPaint().setColor(appItem.getColor());
            fileView.setBackground(barShape);

        } else if (viewType == 7 && holder instanceof SwitchItemHolder) {
            SwitchItemHolder switchClickableViewHolder = (SwitchItemHolder) holder;
            String titleValue = cleanUpItem.text;
            boolean isSwitchChecked = this.filter.secondIndex == 1;
            SwitchView switchView = switchClickableViewHolder.switchView;
            switchView.setText(titleValue);
            // Removing the listener before setChecked stops the state set during binding from
            // reaching switchListener as if the user had toggled it; the listener is attached
            // again right after.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(isSwitchChecked);
            switchView.setOnCheckedChangeListener(switchClickableViewHolder.checkedListener);
            Theme.applySwitchStyle(switchView, Theme.contentTextStyle);
            switchView.setTextColor(Theme.textColor);

        } else if (viewType == 6 && holder instanceof CleanupValueViewHolder) {
            CleanupValueViewHolder valueViewHolder = (CleanupValueViewHolder) holder;
            valueViewHolder.itemView.setOnClickListener(new ValueClickListener(this, (byte) 7));
            String title = "";
            String value;
            // The title comes from the category of secondIndex: 1 means older than, 2 means prior
            // to and 0 means all. Any other category leaves the title empty while the value text
            // is still set.
            switch (DrawableUtils.categoryOf(this.filter.secondIndex)) {
                case 1:
                    title = this.activity.getString(R.string.cleanup_view_older_than);
                    break;

                case 2:
                    title = this.activity.getString(R.string.cleanup_view_prior_to);
                    break;

                case 0:
                    title = this.activity.getString(R.string.cleanup_view_all);
                    break;
            }
            value = this.filter.getValueText(this.activity);
            TextView textView = valueViewHolder.titleView;
            textView.setText(title);
            TextView valueTextView = valueViewHolder.valueView;
            valueTextView.setText(value);
            Theme.applyTextStyle(textView, Theme.contentTextStyle);
            Theme.applyTextStyle(valueTextView, Theme.contentTextStyle);
            textView.setTextColor(Theme.textColor);
            valueTextView.setTextColor(Theme.textColor);

        } else if (viewType == 3 && holder instanceof CleanUpActionViewHolder) {
            CleanUpActionViewHolder actionViewHolder = (CleanUpActionViewHolder) holder;
            boolean hasSelectedItems = this.activity.hasSelectedItems();
            View actionView = actionViewHolder.actionView;
            // The action row is fully opaque only while the activity has a selection, and half
            // transparent otherwise.
            if (hasSelectedItems) {
                actionView.setAlpha(1.0f);

            } else {
                actionView.setAlpha(0.5f);
            }
            Theme.applyTextStyle(actionViewHolder.textView, Theme.actionTextStyle);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // View types 0, 1, 2, 3, 5, 6 and 7 each get their own layout; type 4 and any other value
        // get the storage row layout.
        LayoutInflater inflater = this.activity.getLayoutInflater();
        View view;
        if (viewType == 0) {
            view = inflater.inflate(R.layout.section_title_item, parent, false);
            return new SectionTitleViewHolder(view);

        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.settings_room_activity_information_item, parent, false);
            return new InformationViewHolder(view);

        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.export_activity_content_item, parent, false);
            return new ExportItemViewHolder(view);

        } else if (viewType == 5) {
            view = inflater.inflate(R.layout.cleanup_activity_storage_chart_item, parent, false);
            return new StorageChartViewHolder(view);

        } else if (viewType == 6) {
            view = inflater.inflate(R.layout.cleanup_activity_value_item, parent, false);
            return new CleanupValueViewHolder(view);

        } else if (viewType == 7) {
            view = inflater.inflate(R.layout.settings_activity_item_switch, parent, false);
            return new SwitchItemHolder(view, this.switchListener);

        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.cleanup_activity_action_item, parent, false);
            return new CleanUpActionViewHolder(view, this.activity);

        } else {
            view = inflater.inflate(R.layout.cleanup_activity_storage_item, parent, false);
            return new StorageItemViewHolder(view);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {

        // When RecyclerView cannot map the holder to a position in this adapter, it returns
        // NO_POSITION and the holder is skipped.
        int position = holder.getBindingAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            int viewType = getItemViewType(position);
            if (viewType == 3 && holder instanceof CleanUpActionViewHolder) {
                CleanUpActionViewHolder actionViewHolder = (CleanUpActionViewHolder) holder;

                boolean hasSelectedItems = this.activity.hasSelectedItems();
                View actionView = actionViewHolder.actionView;
                if (hasSelectedItems) {
                    actionView.setAlpha(1.0f);
                } else {
                    actionView.setAlpha(0.5f);
                }
                Theme.applyTextStyle(actionViewHolder.textView, Theme.actionTextStyle);
            }
        }
    }
}

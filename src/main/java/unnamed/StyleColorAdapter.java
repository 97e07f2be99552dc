/*
 * Feeds a grid of style colours plus one trailing edit tile to a RecyclerView. Each item is bound
 * as either a colour swatch or a no-colour icon, with a selection ring shown when it matches the
 * current filter; the final position always shows the edit icon and, in edit mode, a bordered
 * ring. setFilter changes the filter and rebinds everything, and clicks are routed through
 * dispatcher objects when a listener is present.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.utils.RoundedView;

public final class StyleColorAdapter extends RecyclerView.Adapter {
    public final BaseCallActivity activity;
    /**
     * Filter value that marks the no-colour item as selected.
     */
    public String defaultStyle;
    /**
     * While true no item is selected and the edit tile shows its ring.
     */
    public boolean editMode = false;
    public final StyleListener listener;
    public final int itemSize;
    /**
     * Raw list whose elements are cast to StyleItem on bind.
     */
    public final List items;
    public String filter;

    public StyleColorAdapter(BaseCallActivity baseCallActivity, ArrayList list, StyleListener styleListener, int itemSize) {
        this.activity = baseCallActivity;
        this.items = list;
        this.listener = styleListener;
        this.itemSize = itemSize;
        this.setHasStableIds(false);
    }

    /**
     * Rebinds every row because any item's selection can change with the filter.
     */
    public final void setFilter(String filter) {
        this.filter = filter;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // One extra slot for the edit tile: three styles give four rows, position 3 being the
        // tile.
        return this.items.size() + 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = this.activity.getLayoutInflater().inflate(R.layout.create_space_activity_color_item, viewGroup, false);
        return new ColorViewHolder(inflate, this.itemSize);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ColorViewHolder colorViewHolder = (ColorViewHolder) viewHolder;
        List items = this.items;
        int size = items.size();
        StyleListener listener = this.listener;
        
        // Position equal to the list size is the edit tile, never an index into items.
        if (position == size) {
            boolean editMode = this.editMode;
            colorViewHolder.contentView.setVisibility(View.INVISIBLE);
            colorViewHolder.separatorView.setVisibility(View.INVISIBLE);
            ImageView noColorContentView = colorViewHolder.noColorContentView;
            noColorContentView.setVisibility(View.VISIBLE);
            Resources resources = colorViewHolder.itemView.getResources();
            noColorContentView.setImageDrawable(resources.getDrawable(R.drawable.edit_style, null));
            RoundedView roundedView = colorViewHolder.colorView;
            if (editMode) {
                roundedView.setVisibility(View.VISIBLE);
                roundedView.setBorder(2.0f, Theme.borderColor);
                roundedView.setColor(Theme.fillColor);
            } else {
                roundedView.setVisibility(View.INVISIBLE);
            }
            if (listener != null) {
                colorViewHolder.itemView.setOnClickListener(new ClickRouter2(this, (byte) 9));
                return;
            }
        } else {
            StyleItem styleItem = (StyleItem) items.get(position);
            // Selection rule: never in edit mode; a coloured item when its colour equals the
            // filter; the no-colour item when the filter is non-null and equals defaultStyle. The
            // result is also written back onto the item.
            boolean selected = !this.editMode && (styleItem.color != null ? styleItem.color.equals(this.filter) : (this.filter != null ? this.filter.equals(this.defaultStyle) : false));
            styleItem.selected = selected;
            View separatorView = colorViewHolder.separatorView;
            ImageView noColorContentView2 = colorViewHolder.noColorContentView;
            boolean noColor = styleItem.color == null;
            RoundedView contentView = colorViewHolder.contentView;
            if (!noColor) {
                // parseColor throws IllegalArgumentException for a colour string it cannot parse.
                contentView.setColor(Color.parseColor(styleItem.getColor()));
                contentView.setVisibility(View.VISIBLE);
                separatorView.setVisibility(View.INVISIBLE);
                noColorContentView2.setVisibility(View.INVISIBLE);
            } else {
                contentView.setVisibility(View.INVISIBLE);
                separatorView.setVisibility(View.VISIBLE);
                noColorContentView2.setVisibility(View.VISIBLE);
                Resources resources2 = colorViewHolder.itemView.getResources();
                noColorContentView2.setImageDrawable(resources2.getDrawable(R.drawable.no_style_space, null));
            }
            // colorView is the selection ring, visible only for the selected item.
            if (styleItem.selected) {
                colorViewHolder.colorView.setVisibility(View.VISIBLE);
            } else {
                colorViewHolder.colorView.setVisibility(View.INVISIBLE);
            }
            if (listener != null) {
                colorViewHolder.itemView.setOnClickListener(new ClickDispatcher(this, styleItem, (byte) 5));
            }
        }
    }
}

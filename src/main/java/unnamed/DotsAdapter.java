/*
 * Draws a fixed row of itemCount oval dots and colours the dot at currentPosition with
 * Theme.mainColor and every other dot with Theme.greyColor. The owner calls setCurrentPosition
 * when the page changes. That rebinds all the dots, so only one dot keeps the main colour.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

/**
 * The row of page dots under a paged list: one dot per page, the current page's dot in the main
 * colour.
 */
public final class DotsAdapter extends RecyclerView.Adapter<DotsAdapter.DotViewHolder> {

    /**
     * One dot.
     */
    public static final class DotViewHolder extends RecyclerView.ViewHolder {

        public final View dotView;
        /**
         * Each holder owns its own drawable, so setColor during a bind recolours only this dot and
         * never a recycled neighbour.
         */
        public final GradientDrawable dotDrawable = new GradientDrawable();

        public DotViewHolder(View itemView) {
            super(itemView);

            dotView = itemView.findViewById(R.id.dots_adapter_item_dot_view);
            dotDrawable.setShape(GradientDrawable.OVAL);
            dotView.setBackground(dotDrawable);
        }
    }

    private final int itemCount;
    private final LayoutInflater inflater;
    /**
     * Writing this field directly does not redraw anything; only setCurrentPosition triggers the
     * rebind.
     */
    public int currentPosition = 0;

    public DotsAdapter(int itemCount, LayoutInflater inflater) {
        this.itemCount = itemCount;
        this.inflater = inflater;
    }

    public void setCurrentPosition(int position) {
        // Scroll callbacks arrive many times per page, so an unchanged position is skipped to
        // avoid rebinding every dot on each call.
        if (position != currentPosition) {
            currentPosition = position;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public DotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.dots_adapter_item, parent, false);
        // Each cell is one dot size wide, so the row is itemCount dot sizes long.
        view.setLayoutParams(new RecyclerView.LayoutParams(Theme.dotSize, Theme.dotSize));
        return new DotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DotViewHolder holder, int position) {
        // With currentPosition 2 in a row of four dots, positions 0, 1 and 3 are grey and position
        // 2 is in the main colour.
        holder.dotDrawable.setColor(position == currentPosition ? Theme.mainColor : Theme.greyColor);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }
}

/*
 * Binds a list of palette entries to RecyclerView cells inflated from one item layout, ringing
 * only the entry whose selected flag is set. The list is kept by reference, so a selection changed
 * on the entries shows once the adapter is notified, as BaseMenuSelectColorView.onColorClick does.
 */
package org.evroren.twinme.ui.spaces;

import models.ColorPaletteItem;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.skred.app.R;
import unnamed.ColorViewHolder;
import unnamed.TwinmeActivity;

/**
 * One round cell per palette colour; the selected one is ringed.
 */
public class ColorListAdapter extends RecyclerView.Adapter<ColorViewHolder> {

    private final TwinmeActivity activity;
    private final List<ColorPaletteItem> colors;

    public ColorListAdapter(TwinmeActivity activity, List<ColorPaletteItem> colors) {

        this.activity = activity;
        this.colors = colors;
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = this.activity.getLayoutInflater().inflate(R.layout.create_space_activity_color_item, parent, false);
        return new ColorViewHolder(view, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder viewHolder, int position) {

        ColorPaletteItem colorPaletteItem = this.colors.get(position);
        viewHolder.contentView.setColor(colorPaletteItem.color);
        // Every view's visibility is set on each bind because recycled holders may still carry
        // another position's state.
        viewHolder.contentView.setVisibility(View.VISIBLE);
        viewHolder.separatorView.setVisibility(View.INVISIBLE);
        viewHolder.noColorContentView.setVisibility(View.INVISIBLE);
        // With one entry selected, exactly one cell shows its ring; with none selected, no ring
        // shows.
        viewHolder.colorView.setVisibility(colorPaletteItem.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {

        // Follows the list's current size, so an empty palette yields no cells.
        return this.colors.size();
    }
}

/*
 * Shows a fixed list of action rows, one for each title in ACTION_TITLES, each inflated from the
 * settings section layout at the theme's row height. Binding sets the title and hides the
 * accessory. A click passes the row's adapter position to the selection listener, so position 0
 * means scan and 1 means video call.
 */
package org.evroren.twinme.ui.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import unnamed.SectionViewHolder;
import unnamed.Theme;
import unnamed.TwinmeActivity;

/**
 * The two actions of the certify menu, one row each: scan the contact's code, or certify the
 * relation in a video call.
 */
public class ContactsMenuAdapter extends RecyclerView.Adapter<SectionViewHolder> {

    /** A row was chosen, by its position. */
    public interface SelectionListener {
        void onActionSelected(int position);
    }

    /**
     * The order here is the position the listener receives, and each title added here adds a row.
     */
    private static final int[] ACTION_TITLES = {R.string.contacts_menu_certify_view_scan, R.string.contacts_menu_certify_view_video_call};

    private final TwinmeActivity activity;
    private final SelectionListener listener;

    public ContactsMenuAdapter(TwinmeActivity activity, SelectionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return ACTION_TITLES.length;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.settings_activity_item_section, parent, false);
        // Each row's height is set to Theme.ROW_HEIGHT, in place of the layout's own.
        view.getLayoutParams().height = Theme.ROW_HEIGHT;
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindTitle(this.activity.getString(ACTION_TITLES[position]), true);
        holder.accessoryView.setVisibility(View.GONE);
        // The position is read when the click happens, not taken from the bind, so it stays right
        // if rows move. It can be NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener(v -> this.listener.onActionSelected(holder.getBindingAdapterPosition()));
    }
}

/*
 * Lists call receivers under two fixed rows: row 0 shows the first onboarding page's message and
 * row 1 adds a receiver, so the receiver at list index i sits at adapter position i + 2. The
 * activity keeps the list up to date through updateCallReceiver and removeCallReceiver, which
 * match receivers by id. Neither method notifies the RecyclerView, so the caller has to. Binding
 * loads each avatar through the service and turns row clicks back into list indices for the
 * listener.
 */
package org.evroren.twinme.ui.externalCallActivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import items.CallReceiverItem;

import mobi.skred.app.R;

import services.CallReceiverService;

import unnamed.CallReceiver;
import unnamed.OnboardingPage;
import unnamed.Theme;

/**
 * Rows of the external calls list: a header telling what external calls are, the row that adds
 * one, then one row per call receiver with its avatar and name.
 */
public class ExternalCallsAdapter extends RecyclerView.Adapter<ExternalCallsAdapter.ItemViewHolder> {

    /**
     * Told of a click on a call receiver (its index in the list of call receivers) or on the add
     * row.
     */
    public interface OnItemClickListener {

        /**
         * position is the index in the call receiver list, with the two header rows already
         * subtracted.
         */
        void onItemClick(int position);

        void onAddClick();
    }

    /**
     * The rows before the first call receiver: the info row and the add row.
     */
    private static final int HEADER_COUNT = 2;
    private static final int INFO_TYPE = 0;
    private static final int ADD_TYPE = 1;
    private static final int CALL_RECEIVER_TYPE = 2;

    @NonNull
    private final ExternalCallsActivity activity;
    @NonNull
    private final CallReceiverService presenter;
    @NonNull
    private final List<CallReceiverItem> callReceivers;
    @NonNull
    private final OnItemClickListener listener;

    public ExternalCallsAdapter(@NonNull ExternalCallsActivity activity, @NonNull CallReceiverService presenter,
                                @NonNull List<CallReceiverItem> callReceivers, @NonNull OnItemClickListener listener) {

        this.activity = activity;
        this.presenter = presenter;
        // The list is kept by reference, not copied, so changes made here show in the caller's
        // list and the other way round.
        this.callReceivers = callReceivers;
        this.listener = listener;
    }

    /**
     * A copy of the call receivers, in the order of their rows.
     */
    @NonNull
    public List<CallReceiverItem> getCallReceivers() {

        return new ArrayList<>(callReceivers);
    }

    /**
     * Adds the call receiver, or replaces the row of the one with its id.
     */
    public void updateCallReceiver(@NonNull CallReceiver callReceiver) {

        // A linear search by id. With receivers [A, B], updating B replaces index 1, and a new C
        // is appended at index 2, which is adapter position 4.
        int index = indexOf(callReceiver.getId());
        if (index >= 0) {
            callReceivers.set(index, new CallReceiverItem(callReceiver));
        } else {
            callReceivers.add(new CallReceiverItem(callReceiver));
        }
    }

    public void removeCallReceiver(@NonNull UUID callReceiverId) {

        int index = indexOf(callReceiverId);
        // An id that is not in the list is ignored.
        if (index >= 0) {
            callReceivers.remove(index);
        }
    }

    @Override
    public int getItemCount() {

        // At least 2, so an empty list still shows the info and add rows.
        return HEADER_COUNT + callReceivers.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return INFO_TYPE;
        }
        return position == 1 ? ADD_TYPE : CALL_RECEIVER_TYPE;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // All three row types inflate the same layout; only binding tells them apart.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.external_calls_activity_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        // Holders are reused, so the image is cleared before binding; a recycled receiver row
        // would otherwise keep its old avatar while the new one loads.
        holder.avatarView.setImageBitmap(null);
        switch (getItemViewType(position)) {
            case INFO_TYPE:
                holder.nameView.setText(new OnboardingPage(activity, OnboardingPage.Part.PART_ONE, true).getMessage());
                holder.itemView.setOnClickListener(null);
                break;

            case ADD_TYPE:
                holder.nameView.setText(R.string.external_calls_activity_add);
                holder.itemView.setOnClickListener(view -> listener.onAddClick());
                break;

            default:
                // position - 2 gives the list index; for example, position 3 is the receiver at
                // index 1.
                CallReceiver callReceiver = callReceivers.get(position - HEADER_COUNT).getOriginator();
                holder.nameView.setText(callReceiver.getName());
                presenter.loadAvatar(callReceiver, holder.avatarView::setImageBitmap);
                holder.itemView.setOnClickListener(view -> {
                    // The position is read when the click happens, not when the row is bound.
                    // NO_POSITION (-1) and the header positions give a negative index and are
                    // dropped.
                    int index = holder.getBindingAdapterPosition() - HEADER_COUNT;
                    if (index >= 0) {
                        listener.onItemClick(index);
                    }
                });
                break;
        }
    }

    private int indexOf(@NonNull UUID callReceiverId) {

        for (int index = 0; index < callReceivers.size(); index++) {
            if (callReceiverId.equals(callReceivers.get(index).getOriginator().getId())) {
                return index;
            }
        }
        return -1;
    }

    /**
     * A row: an avatar and a text.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        final ImageView avatarView;
        final TextView nameView;

        ItemViewHolder(@NonNull View view) {
            super(view);

            avatarView = view.findViewById(R.id.external_calls_activity_item_avatar_view);
            nameView = view.findViewById(R.id.external_calls_activity_item_name_view);
            // The text color is set once, when the holder is created, not on each bind.
            nameView.setTextColor(Theme.TEXT_COLOR);
        }
    }
}

/*
 * RecyclerView adapter for a ResizablePanel's cleanup-expiration menu that shows either one
 * collapsed row or the full list of periods. The expanded flag picks the mode and is read by both
 * getItemCount and getItemViewType, so changing it needs a data-change notification before the
 * list redraws. Collapsed, the single type-0 row shows the panel's current expiration label.
 * Expanded, each type-1 row shows one CleanUpPeriod, with a check mark on the period whose value
 * matches the panel's current expiration. The row click handlers built here receive this adapter.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.skred.app.R;

public final class CleanupExpirationAdapter extends RecyclerView.Adapter {
    public final ResizablePanel owner;
    public final List items;
    public final DelegateAdapter listener;
    /**
     * The adapter starts expanded, so the full period list is shown first.
     */
    public boolean expanded = true;

    @Override
    public int getItemCount() {
        // Collapsed mode shows exactly one row, however many periods exist.
        if (!expanded) return 1;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on the mode, not on the position: 0 when collapsed, 1 when
        // expanded.
        if (!expanded) return 0;
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final int viewType = this.getItemViewType(position);
        final ResizablePanel owner = this.owner;

        // The instanceof checks skip binding when a holder of the other type arrives, and leave
        // that holder unchanged.
        if (viewType == 0 && holder instanceof ExpirationDateViewHolder) {
            ExpirationDateViewHolder dateHolder = (ExpirationDateViewHolder) holder;
            // Each bind installs a fresh click listener on the row.
            dateHolder.itemView.setOnClickListener(new ClickDispatcher3(this, (byte) 4));

            final CharSequence expiry = owner.getCleanupExpiration().getLabel(owner.getContext());
            dateHolder.textView.setText(expiry);
            Theme.applyStyle(dateHolder.textView, Theme.itemStyle);
            return;
        }

        if (viewType == 1 && holder instanceof ExpirationPeriodViewHolder) {
            ExpirationPeriodViewHolder periodHolder = (ExpirationPeriodViewHolder) holder;
            // The cast assumes every element of items is a CleanUpPeriod.
            final CleanUpPeriod item = (CleanUpPeriod) this.items.get(position);
            periodHolder.itemView.setOnClickListener(new ClickDispatcher(this, item, (byte) 25));

            // Selection compares values, so two periods with equal values would both show the
            // check mark.
            boolean isSelected = owner.getCleanupExpiration().value == item.value;

            // The last row hides its separator; with three periods, only position 2 does.
            boolean theme = position == items.size() - 1;

            View g = periodHolder.separatorView;
            TextView e = periodHolder.textView;
            e.setText(item.getLabel(periodHolder.itemView.getContext()));

            View f = periodHolder.checkView;
            if (isSelected) {
                f.setVisibility(View.VISIBLE);
            } else {
                f.setVisibility(View.GONE);
            }

            if (theme) {
                g.setVisibility(View.GONE);
            } else {
                g.setVisibility(View.VISIBLE);
            }

            Theme.applyStyle(e, Theme.itemStyle);
            e.setTextColor(Theme.itemTextColor);
            g.setBackgroundColor(Theme.separatorColor);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = owner.getLocalCleanUpActivity().getLayoutInflater();
        // Any view type other than 0 inflates the period row layout.
        if (viewType == 0) {
            View dateView = inflater.inflate(R.layout.menu_expiration_date_item, parent, false);
            return new ExpirationDateViewHolder(dateView);
        } else {
            View periodView = inflater.inflate(R.layout.menu_expiration_period_item, parent, false);
            return new ExpirationPeriodViewHolder(periodView);
        }
    }

    public CleanupExpirationAdapter(ResizablePanel statusBar, ArrayList expirationPeriods, DelegateAdapter manageConversationActivity) {
        owner = statusBar;
        items = expirationPeriods;
        listener = manageConversationActivity;
        // Stable ids are off, so rows are identified by position.
        this.setHasStableIds(false);
    }
}

/*
 * Feeds a RecyclerView with poll choices from the choices list, inflating one row layout per
 * choice. Each row is bound with the adapter's fixed display mode and its current maximum vote
 * count. Row clicks go through a ChoiceClickListener that gets this adapter, the choice and the
 * holder.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;

public final class PollChoiceAdapter extends RecyclerView.Adapter {
   public final int displayMode;
   public final ArrayList choices = new ArrayList();
   public int selectedIndex = 0;
   public int maxVoteCount;
   public TaskCallback choiceListener;

   public PollChoiceAdapter(int displayMode) {
      // Stable ids are off, so RecyclerView cannot match rows by id after the list changes and
      // relies on position notifications instead.
      this.setHasStableIds(false);
      this.displayMode = displayMode;
   }

   @Override
   public final int getItemCount() {
      return this.choices.size();
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Position indexes choices directly, so the list must not change without notifying the
      // adapter.
      ChoiceItem choice = (ChoiceItem)this.choices.get(position);
      PollChoiceViewHolder choiceHolder = (PollChoiceViewHolder)holder;
      // A new listener is set on each bind, replacing the one from the row's previous choice, so a
      // recycled view acts on the choice it now shows.
      choiceHolder.itemView.setOnClickListener(new ChoiceClickListener(this, choice, choiceHolder, (byte)0));
      // maxVoteCount is read only at bind time, so a change shows only after the rows are
      // rebound.
      choiceHolder.bind(choice, this.displayMode, this.maxVoteCount);
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because RecyclerView adds the row view to its parent itself.
      return new PollChoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.poll_choice_item, parent, false));
   }

   @Override
   public final void onViewRecycled(RecyclerView.ViewHolder holder) {
   }
}

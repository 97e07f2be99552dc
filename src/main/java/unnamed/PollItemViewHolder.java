/*
 * Shows a poll message inside the conversation list: the question, a nested RecyclerView of
 * choices with vote counts and voter avatars, and a results strip. The constructor styles these
 * views from the conversation's appearance and the Theme ratios. bind tallies the answers map
 * against the poll's choices and hands the tallies to the choice adapter. onContentBound runs a
 * timed delete overlay at most once per binding, and reset clears that state when the holder is
 * reused.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.baseItemActivity.DeleteProgressView;

public final class PollItemViewHolder extends MessageViewHolder {

    /**
     * This field is the poll card found by id, not the row root that RecyclerView.ViewHolder also
     * names itemView; padding, background and the long press all apply to the card.
     */
    public final View itemView;
    public final TextView questionView;
    public final DeleteProgressView deleteView;
    public final GradientDrawable cardBackground;
    public final PollChoiceAdapter choicesAdapter;

    /**
     * Highest vote count of any choice after the last bind, also copied into the adapter.
     */
    public int maxVoteCount = 0;
    /**
     * Guards onContentBound so the delete animation starts only once until reset clears it.
     */
    public boolean deleteAnimationStarted;

    public PollItemViewHolder(ConversationItemBase activity, View view) {

        super(activity, view,
                R.id.base_item_activity_poll_item_container,
                R.id.base_item_activity_poll_item_state_view,
                R.id.base_item_activity_poll_item_state_avatar_view,
                R.id.base_item_activity_poll_item_overlay_view,
                R.id.base_item_activity_poll_item_annotation_view,
                R.id.base_item_activity_poll_item_selected_view,
                R.id.base_item_activity_poll_item_selected_image_view,
                R.id.base_item_activity_poll_item_error_image_view);

        itemView = view.findViewById(R.id.base_item_activity_poll_item_view);
        itemView.setPadding(PhotoViewHolder.dividerWidthTablet, PhotoViewHolder.dividerWidth, PhotoViewHolder.dividerWidthTablet, 0);
        itemView.setClickable(false);
        // Plain clicks on the card are turned off just above, so the long press is the only card
        // gesture handled here.
        itemView.setOnLongClickListener(new ContextMenuLongClickListener(this, activity, (byte) 13));

        cardBackground = new GradientDrawable();
        cardBackground.mutate();
        cardBackground.setColor(listener.getAppearance().getBackgroundColor());
        cardBackground.setShape(GradientDrawable.RECTANGLE);
        itemView.setBackground(cardBackground);

        questionView = view.findViewById(R.id.base_item_activity_poll_item_question_view);
        Theme.applyFont(questionView, Theme.questionFont);
        questionView.setTextColor(listener.getAppearance().getTextColor());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) questionView.getLayoutParams();
        layoutParams.topMargin = ((int) (Theme.heightRatio * 14f));
        layoutParams.leftMargin = ((int) (Theme.widthRatio * 10f));
        layoutParams.rightMargin = ((int) (Theme.widthRatio * 10f));
        questionView.setLayoutParams(layoutParams);

        choicesAdapter = new PollChoiceAdapter(listener.getAppearance().getTextColor());
        RecyclerView choicesView = view.findViewById(R.id.base_item_activity_poll_item_choices_view);
        choicesView.setLayoutManager(new LinearLayoutManager(view.getContext(), 1, false));
        choicesView.setItemViewCacheSize(32);
        // With no item animator, the notifyDataSetChanged in bind redraws the choices without
        // change animations.
        choicesView.setItemAnimator(null);
        choicesView.setAdapter(choicesAdapter);
        layoutParams = (ViewGroup.MarginLayoutParams) choicesView.getLayoutParams();
        layoutParams.topMargin = ((int) (Theme.heightRatio * 14f));
        layoutParams.leftMargin = ((int) (Theme.widthRatio * 10f));
        layoutParams.rightMargin = ((int) (Theme.widthRatio * 10f));
        choicesView.setLayoutParams(layoutParams);

        View resultsView = view.findViewById(R.id.base_item_activity_poll_item_results_view);
        ViewGroup.LayoutParams resultsParams = resultsView.getLayoutParams();
        resultsParams.height = ((int) (Theme.heightRatio * 80f));
        resultsView.setLayoutParams(resultsParams);
        // The results strip is 80 times the height ratio tall and forwards its clicks through a
        // ClickDispatcher3 of kind 19.
        resultsView.setOnClickListener(new ClickDispatcher3(this, (byte) 19));

        TextView resultsText = resultsView.findViewById(R.id.base_item_activity_poll_item_results_text_view);
        Theme.applyFont(resultsText, Theme.resultsFont);
        resultsText.setTextColor(listener.getAppearance().getTextColor());
        layoutParams = (ViewGroup.MarginLayoutParams) resultsText.getLayoutParams();
        layoutParams.leftMargin = ((int) (Theme.widthRatio * 10f));
        layoutParams.rightMargin = ((int) (Theme.widthRatio * 10f));
        resultsText.setLayoutParams(layoutParams);

        deleteView = view.findViewById(R.id.base_item_activity_poll_item_delete_view);
    }

    /**
     * Hides and detaches the delete overlay and clears the guard, so a recycled holder can start a
     * fresh delete animation for its next item.
     */
    @Override
    public final void reset() {
        super.reset();
        deleteView.setVisibility(View.GONE);
        deleteView.setOnDeleteProgressListener(null);
        deleteAnimationStarted = false;
    }

    @Override
    public final void onContentBound() {
        if (deleteAnimationStarted) {
            return;
        }
        deleteAnimationStarted = true;
        deleteView.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) deleteView.getLayoutParams();
        // The overlay takes the card's current size, which is 0 if the card has not been laid out
        // yet.
        layoutParams.width = itemView.getWidth();
        layoutParams.height = itemView.getHeight();
        deleteView.setLayoutParams(layoutParams);
        deleteView.setCornerRadii(getCornerRadii());
        deleteView.setOnDeleteProgressListener(new CallbackDispatcher2(this, (byte) 14));

        // Resume the delete animation for the remaining part of its 5 seconds.
        int duracao;
        float progress;
        // The animation lasts 5000 ms in total and resumes from the stored percent: at
        // deletePercent 40 it starts at 0.4 and runs for 5000 - 40 * 5000 / 100 = 3000 ms, while 0
        // or less starts at 0 and runs the full 5000 ms.
        if (this.item.deletePercent > 0) {
            progress = this.item.deletePercent / 100f;
            duracao = (int) (5000.0 - this.item.deletePercent * 5000.0F / 100.0);
        } else {
            progress = 0f;
            duracao = 5000;
        }
        deleteView.animateProgress(progress, duracao);
    }

    @Override
    public final void bind(ConversationItem conversationItem) {
        // Items of any other type are ignored, leaving the holder showing what it showed before.
        if (!(conversationItem instanceof PollItem)) {
            return;
        }
        super.bind(conversationItem);
        float[] cornerRadii = getCornerRadii();
        cardBackground.setCornerRadii(cornerRadii);

        PollItem item = (PollItem) conversationItem;
        PollData poll = item.poll;
        questionView.setText(poll.question);

        HashMap answers = item.answers;
        ArrayList<ChoiceItem> choices = new ArrayList<>();
        for (Choice choice : (List<Choice>) poll.choices) {
            choices.add(new ChoiceItem(choice));
        }
        // Each voter's chosen choices are matched by equals against every ChoiceItem; a choice
        // absent from the poll counts nowhere, and one listed twice in a voter's answer counts
        // twice.
        for (Map.Entry entry : (Set<Map.Entry>) answers.entrySet()) {
            UUID peerTwincodeOutboundId = (UUID) entry.getKey();
            for (Choice choice : (List<Choice>) entry.getValue()) {
                for (ChoiceItem choiceItem : choices) {
                    if (choiceItem.choice.equals(choice)) {
                        choiceItem.voteCount++;
                        // Avatar fetches are requested only while the choice item holds fewer than
                        // two avatars at the time of the check.
                        if (choiceItem.avatars.size() < 2) {
                            listener.fetchAvatar(peerTwincodeOutboundId, new BitmapConsumer(choiceItem, (byte) 1));
                        }
                        // A choice is marked selected when listener.hasPeer is true for any of its
                        // voters.
                        if (listener.hasPeer(peerTwincodeOutboundId)) {
                            choiceItem.selected = true;
                        }
                    }
                }
            }
        }

        // Reset first so counts from the previous bind cannot leak in; for tallies 3, 1 and 0 the
        // result is 3.
        maxVoteCount = 0;
        for (ChoiceItem choiceItem : choices) {
            if (choiceItem.voteCount > maxVoteCount) {
                maxVoteCount = choiceItem.voteCount;
            }
        }

        int localMaxVoteCount = maxVoteCount;
        PollChoiceAdapter adapter = choicesAdapter;
        // The adapter's own list is cleared and refilled in place rather than replaced, then one
        // full refresh redraws every row.
        ArrayList<ChoiceItem> existingChoiceItems = adapter.choices;
        existingChoiceItems.clear();
        existingChoiceItems.addAll(choices);
        adapter.maxVoteCount = localMaxVoteCount;
        adapter.notifyDataSetChanged();

        // The choice listener is replaced on every bind, so taps reach the poll and item of the
        // current binding.
        adapter.choiceListener = new TaskCallback(this, poll, item, (byte) 3);
    }

    @Override
    public final List<View> getTouchViews() {
        TouchViewList touchViews = new TouchViewList();
        touchViews.add(itemView);
        return touchViews;
    }

    /** The conversation screen the row is shown in. */
    public final ConversationItemBase baseItemActivity = listener;
}

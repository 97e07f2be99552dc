/*
 * Slide-up panel that lists poll results: showResults sorts the choices, flattens them into header
 * rows and voter rows, and hands that list to a new adapter on the panel's list view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;

import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

public final class PollResultView extends ActionFrameView {

    public PollResultView(Context context) {
        super(context, null);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this view itself, so the findViewById calls below search
        // inside it.
        inflater.inflate(R.layout.poll_result_view, this, true);

        overlayView = this.findViewById(R.id.poll_result_view_overlay_view);
        actionView = this.findViewById(R.id.poll_result_view_action_view);
        slideMarkView = this.findViewById(R.id.poll_result_view_slide_mark_view);
        titleView = this.findViewById(R.id.poll_result_view_title_view);
        this.setupViews();

        Theme.applyFont(titleView, Theme.FONT_BOLD);
    }

    public final void showResults(ConversationActivity activity, ArrayList choiceItems) {
        // Sort in descending order.
        choiceItems.sort(Comparator.comparingInt(new ToIntMapper((byte) 1)).reversed());

        final ArrayList rows = new ArrayList();
        for(Object choiceObject : choiceItems) {
            ChoiceItem choiceItem = (ChoiceItem)choiceObject;
            // The header text is the label followed by the vote count in parentheses, for example
            // Yes (3).
            String header = DrawableUtils.appendToString(new StringBuilder(choiceItem.choice.label).append(" ("), choiceItem.voteCount, ")");
            rows.add(new ImageEntry(1, null, header));
            for(Object choiceOption : choiceItem.voters) {
                VoterInfo voter = (VoterInfo)choiceOption;
                // Voters without a name get no row.
                if(voter.name != null) {
                    rows.add(new ImageEntry(2, voter.avatar, voter.name));
                }
            }
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(),
                RecyclerView.VERTICAL, false);

        final ArrayList ids = new ArrayList();
        // The adapter starts on an empty id list; its entries are replaced with the rows after it
        // is attached, and the change notice covers every row.
        final CapabilitiesAdapter adapter = new CapabilitiesAdapter(activity, ids);
        final RecyclerView listView = this.findViewById(R.id.poll_result_view_list_view);

        listView.setLayoutManager(layoutManager);
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setAdapter(adapter);
        adapter.entries = rows;
        adapter.notifyItemRangeChanged(0, rows.size());
    }

}

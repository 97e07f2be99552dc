/*
 * Builds a list row that shows words in a two-column grid. The constructor paints the row
 * background, creates an empty WordsAdapter bound to the activity, and attaches it to the nested
 * RecyclerView found in the row layout.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;

public final class BackupWordsViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final WordsAdapter wordsAdapter;

    public BackupWordsViewHolder(BaseCallActivity activity, View itemView) {

        super(itemView);

        itemView.setBackgroundColor(Theme.DEFAULT_COLOR);

        wordsAdapter = new WordsAdapter(activity, new ArrayList<>(), (byte) 0);
        GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 2);
        RecyclerView wordsItemListView = itemView.findViewById(R.id.create_backup_activity_words_item_list_view);
        wordsItemListView.setLayoutManager(layoutManager);
        wordsItemListView.setAdapter(wordsAdapter);
        // With no item animator, adapter changes appear without animation.
        wordsItemListView.setItemAnimator(null);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) wordsItemListView.getLayoutParams();
        // Both margins are 30 scaled by Theme.HEIGHT_RATIO; a ratio of 1.5 gives 45 px each.
        params.topMargin = params.bottomMargin = (int) (30 * Theme.HEIGHT_RATIO);
    }
}

package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import org.evroren.twinme.ui.conversationFilesActivity.ConversationFilesActivity;

/**
 * Holds one section of the files screen: a themed title and a nested grid of media items. The
 * constructor styles the title from Theme and creates its own ConversationFilesAdapter with code
 * 1. It binds that adapter to the inner RecyclerView through a GridLayoutManager, so every holder
 * drives a separate adapter for its grid.
 */
public final class SectionMediaViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final TextView titleView;
    public final ConversationFilesAdapter mediaAdapter;

    public SectionMediaViewHolder(View itemView, ConversationFilesActivity activity) {

        super(itemView);

        itemView.setBackgroundColor(Theme.sectionBackgroundColor);

        titleView = itemView.findViewById(R.id.conversation_files_activity_section_media_title_view);
        Theme.updateTextFont(titleView, Theme.sectionTitleFont);
        titleView.setTextColor(Theme.sectionTitleColor);
        // The height scales an 80-unit design value; for example, a ratio of 1.5 gives 120 px. The
        // int cast truncates any fraction.
        titleView.getLayoutParams().height = (int) (80f * Theme.designHeightRatio);

        mediaAdapter = new ConversationFilesAdapter(activity, (byte) 1);

        // Four columns when the display width exceeds 320, otherwise three; a width of exactly 320
        // gives three.
        final int spanCount = (Theme.displayWidth > 320) ? 4 : 3;
        final GridLayoutManager mediaLayoutManager = new GridLayoutManager(itemView.getContext(), spanCount);
        final RecyclerView mediaListView = itemView.findViewById(R.id.conversation_files_activity_section_media_list_view);
        mediaListView.setLayoutManager(mediaLayoutManager);
        mediaListView.setAdapter(mediaAdapter);
        // With no item animator, grid updates appear without change animations.
        mediaListView.setItemAnimator(null);
    }
}

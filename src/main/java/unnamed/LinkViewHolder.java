/*
 * Sets up a fixed-height row holding one padded text view of at most two lines. On bind it fills
 * the view with a link's host in the primary colour, above its message in a smaller
 * detail-coloured line.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.evroren.twinme.ui.conversationFilesActivity.ConversationFilesActivity;

/**
 * A link row of the conversation files list: the link's site above its message.
 */
public final class LinkViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;

    public LinkViewHolder(View itemView) {
        super(itemView);
        // The item view must already carry layout params, as it does when inflated with a parent.
        // Its height is forced to the shared file-row height.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = ConversationFileViewHolder.ITEM_HEIGHT;
        itemView.setLayoutParams(layoutParams);
        // This converts 16 dp to pixels: at density 2.0 it gives 32 px on each side.
        int padding = (int) (16 * itemView.getResources().getDisplayMetrics().density);
        titleView = new TextView(itemView.getContext());
        titleView.setPadding(padding, 0, padding, 0);
        titleView.setMaxLines(2);
        Theme.applyFont(titleView, Theme.DOCUMENT_TITLE_FONT);
        ((LinearLayout) itemView).addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void bind(ConversationItem conversationItem, ConversationFilesActivity activity) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Any other kind of item leaves the builder empty, which clears the text of a reused row.
        if (conversationItem instanceof LinkItem) {
            LinkItem linkItem = (LinkItem) conversationItem;
            builder.append(linkItem.url != null ? linkItem.url.getHost() : "");
            builder.setSpan(new ForegroundColorSpan(Theme.PRIMARY_TEXT_COLOR), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\n");
            // The content span starts after the newline, so only the message shrinks to 70 % and
            // takes the detail colour. A missing url still leaves an empty first line.
            int pos = builder.length();
            builder.append(linkItem.content);
            builder.setSpan(new ForegroundColorSpan(Theme.DETAIL_TEXT_COLOR), pos, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(0.7f), pos, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        titleView.setText(builder);
        // In select mode the rows not selected are dimmed.
        itemView.setAlpha(activity.selectMode && !conversationItem.selected ? 0.5f : 1.0f);
    }
}

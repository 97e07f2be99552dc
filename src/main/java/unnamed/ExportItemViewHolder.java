/*
 * Draws one row of an export or cleanup list: an icon, a two-line title and a check mark. bind
 * picks the first line's label from the ordinal of the stats' priority. It then appends a second
 * line with a count, a singular or plural noun and, when the size is positive, a formatted file
 * size, and it colours the two lines differently. Rows with a zero count are dimmed to half
 * opacity and never show the check.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.skred.app.R;

public final class ExportItemViewHolder extends RoundedCardHolder {

    public final ImageView icon;
    public final TextView titleView;
    public final ImageView selectedView;

    public ExportItemViewHolder(View itemView) {
        super(itemView, R.id.export_activity_content_item_container_view, R.id.export_activity_content_item_separator_view);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = Theme.listItemHeight;
        itemView.setLayoutParams(layoutParams);
        this.icon = itemView.findViewById(R.id.export_activity_content_item_image);
        this.icon.setColorFilter(Theme.iconColor);
        this.titleView = itemView.findViewById(R.id.export_activity_content_item_title);
        Theme.updateTextFont(this.titleView, Theme.itemTitleFont);
        this.titleView.setTextColor(Theme.fontColor);
        this.selectedView = itemView.findViewById(R.id.export_activity_content_item_selected_image);
        this.selectedView.setColorFilter(Theme.accentColor);
    }

    public final void bind(FrameStats stats, Drawable drawable) {
        this.icon.setImageDrawable(drawable);

        Context context = this.itemView.getContext();
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        String topText = "";
        // Ordinals 0 to 6 map to category labels; any other ordinal leaves the label empty.
        switch (IntEnums.ordinal(stats.priority)) {
            case 0:
                topText = context.getString(R.string.settings_view_chat_category_title);
                break;
            case 1:
                topText = context.getString(R.string.export_view_images);
                break;
            case 2:
                topText = context.getString(R.string.export_view_videos);
                break;
            case 3:
                topText = context.getString(R.string.export_view_voice_messages);
                break;
            case 4:
                topText = context.getString(R.string.export_view_files);
                break;
            case 5:
                topText = context.getString(R.string.cleanup_view_medias_and_files);
                break;
            case 6:
                topText = context.getString(R.string.cleanup_view_messages);
                break;
        }
        spannableBuilder.append(ClipboardHelper.capitalize(topText));

        // The returned start is used as the beginning of the secondary-colour span set below.
        int start = BitFlags.appendSpan(spannableBuilder, new ForegroundColorSpan(Theme.fontColor), 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE, "\n");
        context = this.itemView.getContext();
        // The noun follows the count. Priority 1 chooses between two message labels, and any other
        // priority chooses between the plural and singular file labels. Counts above 1 take the
        // first label of each pair, so a count of 0 or 1 uses the second.
        topText = stats.priority == 1 ? stats.lastSeenTime > 1 ? context.getString(R.string.settings_view_chat_category_title) : context.getString(R.string.feedback_view_message) : stats.lastSeenTime > 1 ? context.getString(R.string.export_view_files) : context.getString(R.string.export_view_file);

        // For example, a count of 3 with a positive size gives "3 <noun> - <size>", while a size
        // of 0 gives just "3 <noun>".
        spannableBuilder.append(stats.totalTime > 0 ? String.format("%d %s - %s", stats.lastSeenTime, topText, Formatter.formatFileSize(context, stats.totalTime)) : String.format("%d %s", stats.lastSeenTime, topText));
        spannableBuilder.setSpan(new ForegroundColorSpan(Theme.secondaryTextColor), start, spannableBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.titleView.setText(spannableBuilder);
        // The check shows only for enabled rows whose count is above zero.
        if (stats.enabled && stats.lastSeenTime > 0) {
            this.selectedView.setVisibility(View.VISIBLE);
        } else {
            this.selectedView.setVisibility(View.INVISIBLE);
        }

        if (stats.lastSeenTime == 0) {
            this.icon.setAlpha(0.5f);
            this.selectedView.setAlpha(0.5f);
            this.titleView.setAlpha(0.5f);
        } else {
            this.icon.setAlpha(1.f);
            this.selectedView.setAlpha(1.f);
            this.titleView.setAlpha(1.f);

        }
        // Reapplies the accent tint on every bind, as the constructor does.
        this.selectedView.setColorFilter(Theme.accentColor);
    }
}

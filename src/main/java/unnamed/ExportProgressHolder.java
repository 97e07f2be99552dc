/*
 * Holds the views of a progress row in an export list and styles them once, when the holder is
 * created: a themed progress bar, a progress text and a message text, each placed with margins
 * scaled by Theme.scale.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

public final class ExportProgressHolder extends RecyclerView.ViewHolder {

    @NonNull
    public final TextView messageText;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView progressText;

    public ExportProgressHolder(@NonNull View itemView) {

        super(itemView);

        itemView.setBackgroundColor(Color.TRANSPARENT);

        progressBar = itemView.findViewById(R.id.export_activity_progress_item_progress_bar);
        // The filled part of the bar uses the accent color and its track is white.
        progressBar.setProgressTintList(ColorStateList.valueOf(Theme.accentColor));
        progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.WHITE));

        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        // Height and margins follow Theme.scale; at scale 3 the bar is 24 px tall with a 90 px top
        // margin.
        layoutParams.height = (int) (8 * Theme.scale);

        // Same params object as above, cast to reach its margins.
        ViewGroup.MarginLayoutParams progressBarLayoutParams = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();
        progressBarLayoutParams.topMargin = (int) (30 * Theme.scale);

        progressText = itemView.findViewById(R.id.export_activity_progress_item_progress_view);
        // Progress and message texts share the theme text color but use different styles, each
        // with a 10 × scale top margin.
        Theme.applyTextStyle(progressText, Theme.textStyle);
        progressText.setTextColor(Theme.textColor);

        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) progressText.getLayoutParams();
        layoutParams1.topMargin = (int) (10 * Theme.scale);

        messageText = itemView.findViewById(R.id.export_activity_progress_item_message_view);
        Theme.applyTextStyle(messageText, Theme.messageTextStyle);
        messageText.setTextColor(Theme.textColor);

        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) messageText.getLayoutParams();
        layoutParams2.topMargin = (int) (10 * Theme.scale);
    }
}

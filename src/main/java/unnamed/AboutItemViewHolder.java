/*
 * Holds the logo and text views of one about-screen row, and at construction scales their size and
 * spacing by the Theme ratios and applies the theme font and text color.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

public final class AboutItemViewHolder extends RecyclerView.ViewHolder {

    public final ImageView logoView;
    public final TextView textView;

    public AboutItemViewHolder(View item) {
        super(item);

        logoView = item.findViewById(R.id.about_activity_item_logo_view);
        {
            final ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
            // Both sides use heightRatio, so the logo stays square: at a heightRatio of 1.5 the
            // 200-unit box becomes 300 by 300 pixels.
            layoutParams.width = (int) (200.f * Theme.heightRatio);
            layoutParams.height = (int) (200.f * Theme.heightRatio);
        }
        {
            // The cast needs the parent layout to supply margin params, or it throws
            // ClassCastException.
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) logoView.getLayoutParams();
            layoutParams.topMargin = (int) (20.f * Theme.heightRatio);
            layoutParams.bottomMargin = (int) (20.f * Theme.heightRatio);
        }

        textView = item.findViewById(R.id.about_activity_item_text_view);
        Theme.setFont(textView, Theme.textFont);
        textView.setTextColor(Theme.textColor);
        {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.textView.getLayoutParams();
            layoutParams.bottomMargin = (int) (20.f * Theme.heightRatio);
            // Horizontal margins scale by widthRatio, while vertical spacing throughout scales by
            // heightRatio.
            layoutParams.leftMargin   = (int) (34.f * Theme.widthRatio);
            layoutParams.rightMargin  = (int) (34.f * Theme.widthRatio);
        }
    }
}

/*
 * Holds one welcome list item's text and image views, looking each up once in the constructor. It
 * styles the text with the theme's item font and text color, so the adapter does not need to set
 * them again for each item.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

public final class WelcomeViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;
    public final ImageView imageView;

    public WelcomeViewHolder(View view) {
        super(view);
        textView = view.findViewById(R.id.welcome_activty_item_text_view);
        Theme.applyFont(textView, Theme.itemFont);
        textView.setTextColor(Theme.textColor);
        imageView = view.findViewById(R.id.welcome_activty_item_image_view);
    }
}

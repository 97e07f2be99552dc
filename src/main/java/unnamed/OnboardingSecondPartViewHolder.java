/*
 * Holds and styles one onboarding page: an image with scaled size and vertical margins, plus a
 * message that can scroll. Every size comes from Theme ratios when the holder is built. The
 * message view stays public so the adapter can set its text.
 */
package unnamed;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

public final class OnboardingSecondPartViewHolder extends RecyclerView.ViewHolder {
    /**
     * Computed once when the class loads, so it keeps the heightRatio of that moment. Example: a
     * heightRatio of 1.2 gives 36 px.
     */
    public static final int verticalMargin = (int)(Theme.heightRatio * 30.0f);

    public final TextView messageView;

    public OnboardingSecondPartViewHolder(View view) {
        super(view);
        ImageView imageView = view.findViewById(R.id.onboarding_space_activity_second_part_item_image);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The image box is 270 by 320 scaled units; its width follows widthRatio and its height
        // heightRatio, so its aspect follows the screen.
        layoutParams.width = ((int) (Theme.widthRatio * (float) (270)));
        layoutParams.height = ((int) (Theme.heightRatio * (float) (320)));
        ViewGroup.MarginLayoutParams marginsParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        marginsParams.topMargin = OnboardingSecondPartViewHolder.verticalMargin;
        marginsParams.bottomMargin = OnboardingSecondPartViewHolder.verticalMargin;
        messageView = view.findViewById(R.id.onboarding_space_activity_second_part_item_message_view);
        Theme.setFont(messageView, Theme.messageFont);
        messageView.setTextColor(Theme.textColor);
        // With ScrollingMovementMethod, a long message scrolls inside the TextView.
        messageView.setMovementMethod(new ScrollingMovementMethod());
        ViewGroup.MarginLayoutParams messageViewLayoutParams = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
        // Both side margins use the shared Theme.textMargin.
        messageViewLayoutParams.rightMargin = messageViewLayoutParams.leftMargin = Theme.textMargin;
    }
}

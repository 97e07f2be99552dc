package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the message rows of the conversation held during a call: the bubble's container, its text and its background.
 */
public abstract class MessageViewHolderBase extends RecyclerView.ViewHolder {
    public static final int paddingHorizontal = (int) (32.0F * Theme.widthRatio);
    public static final int paddingVertical = (int) (20.0F * Theme.heightRatio);
    public static final int maxWidth = PhotoViewHolder.maxWidthWide;
    public static final int marginStart = PhotoViewHolder.inset;

    public View container;
    public TextView textView;
    public GradientDrawable background;

    public MessageViewHolderBase(View itemView) {
        super(itemView);
    }
}

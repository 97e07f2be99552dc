/*
 * Builds a static chat preview row for an appearance setting: one own message bubble, one peer
 * bubble with an avatar, a background image and a clock line. The constructor looks up each child
 * view once, sizes it from the Theme ratios and styles it with Theme fonts and colours. It keeps
 * the views and the two bubble drawables in public fields so later code can restyle them.
 * applyDisplayMode then swaps the row background and the peer text between black and white.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

import mobi.skred.app.R;

import org.evroren.twinme.utils.AvatarView;

public final class AppearancePreviewHolder extends RecyclerView.ViewHolder {

    /**
     * Scaled sizes are computed once, when the class is first loaded, so a later change to
     * Theme.heightRatio or Theme.widthRatio does not resize them; with heightRatio 1.5,
     * TIME_HEIGHT is (int) 75.0 = 75 and MARGIN is (int) 18.0 = 18.
     */
    public static final float CORNER_RADIUS = 8f * Theme.heightRatio;
    public static final float AVATAR_WIDTH = 38f * Theme.heightRatio;
    public static final int TIME_HEIGHT = (int) (50f * Theme.heightRatio);
    public static final int MARGIN = (int) (12f * Theme.heightRatio);
    public static final int AVATAR_SIZE = (int) (52 * Theme.heightRatio);
    public static final int PADDING_VERTICAL = (int) (10 * Theme.heightRatio);
    /**
     * Only the horizontal padding follows the width ratio; every other size here follows the
     * height ratio.
     */
    public static final int PADDING_HORIZONTAL = (int) (32 * Theme.widthRatio);

    public final TextView messageView;
    public final TextView peerMessageView;
    public final ImageView backgroundImage;
    public final TextView timeView;

    /**
     * Kept as fields so the bubble colours and shapes can be changed after construction without
     * replacing the view backgrounds.
     */
    public final GradientDrawable messageBackground;
    public final GradientDrawable peerMessageBackground;

    public AppearancePreviewHolder(View view) {

        super(view);
        view.setBackgroundColor(Theme.backgroundColor);

        backgroundImage = view.findViewById(R.id.preview_appearance_background_image_view);

        View timeContainer = view.findViewById(R.id.preview_appearance_time_view);
        ViewGroup.LayoutParams layoutParams = timeContainer.getLayoutParams();
        layoutParams.height = TIME_HEIGHT;

        timeView = view.findViewById(R.id.preview_appearance_time_text);
        Theme.applyFont(timeView, Theme.timeFont);
        // The clock shows the 24-hour time at the moment the holder is built and is not refreshed
        // afterwards.
        timeView.setText(DateFormat.format("HH:mm", new Date()));

        View messageContainer = view.findViewById(R.id.preview_appearance_message_item_layout_container);
        ViewGroup.MarginLayoutParams messageParams = (ViewGroup.MarginLayoutParams) messageContainer.getLayoutParams();
        messageParams.bottomMargin = MARGIN;

        messageView = view.findViewById(R.id.preview_appearance_message_item_text);
        messageView.setPadding(PADDING_HORIZONTAL, PADDING_VERTICAL, PADDING_HORIZONTAL, PADDING_VERTICAL);
        Theme.applyFont(messageView, Theme.messageFont);

        messageBackground = new GradientDrawable();
        // mutate keeps this drawable's state its own, so recolouring one bubble leaves other
        // drawables untouched.
        messageBackground.mutate();
        messageBackground.setColor(Theme.messageBackgroundColor);
        messageBackground.setShape(GradientDrawable.RECTANGLE);
        messageView.setBackground(messageBackground);

        peerMessageView = view.findViewById(R.id.preview_appearance_peer_message_item_text);
        Theme.applyFont(peerMessageView, Theme.messageFont);
        peerMessageView.setTextColor(Theme.peerMessageTextColor);
        peerMessageView.setPadding(PADDING_HORIZONTAL, PADDING_VERTICAL, PADDING_HORIZONTAL, PADDING_VERTICAL);

        messageContainer = view.findViewById(R.id.preview_appearance_peer_message_item_layout_container);
        messageParams = (ViewGroup.MarginLayoutParams) messageContainer.getLayoutParams();
        messageParams.bottomMargin = MARGIN;

        peerMessageBackground = new GradientDrawable();
        peerMessageBackground.mutate();
        peerMessageBackground.setColor(Theme.peerMessageBackgroundColor);
        peerMessageBackground.setShape(GradientDrawable.RECTANGLE);
        // Only the peer bubble gets a border, 2 pixels wide, in Theme.peerMessageBorderColor.
        peerMessageBackground.setStroke(2, Theme.peerMessageBorderColor);
        peerMessageView.setBackground(peerMessageBackground);

        AvatarView avatar = view.findViewById(R.id.preview_appearance_peer_message_item_avatar);
        layoutParams = avatar.getLayoutParams();
        layoutParams.width = AVATAR_SIZE;
        layoutParams.height = AVATAR_SIZE;
        avatar.setLayoutParams(layoutParams);
        // The avatar shows a fixed bundled picture rather than a real contact.
        Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.preview_avatar);
        avatar.setImageBitmap(bitmap);
    }

    /**
     * Shows the preview in the display mode: its background and the peer's text take the dark or light colours.
     */
    public void applyDisplayMode(Context context, int displayMode) {
        // The colours are opaque ARGB black and white, and the peer text colour set here replaces
        // Theme.peerMessageTextColor applied in the constructor.
        boolean dark = Theme.isDarkMode(context, displayMode);
        itemView.setBackgroundColor(dark ? 0xFF000000 : 0xFFFFFFFF);
        peerMessageView.setTextColor(dark ? 0xFFFFFFFF : 0xFF000000);
    }
}

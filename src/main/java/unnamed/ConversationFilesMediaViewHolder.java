/*
 * Holds one square thumbnail cell in the media grid of a conversation's files. The constructor
 * sizes the cell from Theme ratios and styles the thumbnail, the rounded duration badge and the
 * selection badge. bind fills these views for an image or video item. It loads the thumbnail
 * through Glide without disk caching, shows the duration badge only for videos, and shows the
 * selection badge only while the activity is in select mode.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import org.evroren.twinme.ui.conversationFilesActivity.ConversationFilesActivity;

public final class ConversationFilesMediaViewHolder extends RecyclerView.ViewHolder {

    /**
     * Half-transparent black: alpha 0.5 * 255 = 127.5, which the cast truncates to 127.
     */
    public static final int DURATION_BACKGROUND_COLOR = Color.argb((int) (0.5 * 255), 0, 0, 0);
    /**
     * Sizes scale with Theme ratios; for example, widthRatio 1.5 gives MARGIN 9 and BADGE_MARGIN
     * 18. They are computed once at class load, so later changes to Theme do not affect them.
     */
    public static final int MARGIN = (int) (6 * Theme.widthRatio);
    public static final int BADGE_MARGIN = (int) (12 * Theme.widthRatio);
    public static final int SELECTED_SIZE = (int) (44 * Theme.heightRatio);

    public final ImageView imageView;
    public final View durationView;
    public final TextView durationText;
    public final View selectedView;
    public final ImageView selectedImage;

    public ConversationFilesMediaViewHolder(View itemView) {
        super(itemView);

        // Four columns on displays wider than 320, otherwise three. Width 1080 gives 270 per cell,
        // and width 320 gives 106 after integer division. The height is set to the same value, so
        // cells are square.
        int itemWidth = (Theme.displayWidth / (Theme.displayWidth > 320 ? 4 : 3));
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;

        this.imageView = (ImageView) DrawableUtils.setLayoutAndFindView(itemView, layoutParams, 0, R.id.conversation_files_activity_media_item_image_view);
        this.imageView.setClipToOutline(true);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.imageView.getLayoutParams();
        marginLayoutParams.leftMargin = MARGIN;
        marginLayoutParams.rightMargin = MARGIN;
        marginLayoutParams.topMargin = MARGIN;
        marginLayoutParams.bottomMargin = MARGIN;

        this.durationView = itemView.findViewById(R.id.conversation_files_activity_media_item_duration_view);
        this.durationView.getLayoutParams().height = (int) (36 * Theme.heightRatio);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(DURATION_BACKGROUND_COLOR);
        // The corner radius is half of the 36-unit badge height, which gives the badge fully
        // rounded ends.
        gradientDrawable.setCornerRadius((int) (36 * Theme.heightRatio * 0.5));
        this.durationView.setBackground(gradientDrawable);
        ViewGroup.MarginLayoutParams durationLayoutParams = (ViewGroup.MarginLayoutParams) this.durationView.getLayoutParams();
        durationLayoutParams.leftMargin = (int) (4 * Theme.heightRatio);
        durationLayoutParams.bottomMargin = (int) (8 * Theme.heightRatio);
        this.durationText = itemView.findViewById(R.id.conversation_files_activity_media_item_duration_text_view);
        this.durationText.setTextColor(Color.WHITE);
        Theme.updateTextFont(this.durationText, Theme.smallFont);
        ViewGroup.MarginLayoutParams durationTextViewLayoutParams = (ViewGroup.MarginLayoutParams) this.durationText.getLayoutParams();

        durationTextViewLayoutParams.leftMargin = (int) (14 * Theme.widthRatio);
        durationTextViewLayoutParams.rightMargin = (int) (14 * Theme.widthRatio);

        this.selectedView = itemView.findViewById(R.id.conversation_files_activity_media_item_selected_view);
        layoutParams = this.selectedView.getLayoutParams();
        layoutParams.width = SELECTED_SIZE;
        layoutParams.height = SELECTED_SIZE;
        ViewGroup.MarginLayoutParams selectedMarginLayoutParams = (ViewGroup.MarginLayoutParams) this.selectedView.getLayoutParams();
        selectedMarginLayoutParams.rightMargin = BADGE_MARGIN;
        selectedMarginLayoutParams.bottomMargin = BADGE_MARGIN;
        this.selectedImage = itemView.findViewById(R.id.conversation_files_activity_media_item_selected_image_view);
        this.selectedImage.setColorFilter(Theme.accentColor);
    }

    public final void bind(ConversationItem conversationItem, ConversationFilesActivity activity) {
        ImageView imageView = this.imageView;

        // Clears the previous bitmap first, so a recycled cell does not show the old thumbnail
        // while Glide loads the new one.
        imageView.setImageBitmap(null);

        MediaDescriptor mediaDescriptor;

        // bind expects only image or video items. Any type other than the two image types is cast
        // to a video item class.
        if ((conversationItem.type == ItemType.IMAGE || conversationItem.type == ItemType.PEER_IMAGE)) {
            // Own items and peer items keep their descriptor in different classes, and isPeerItem
            // chooses between them.
            if (conversationItem.isPeerItem()) {
                mediaDescriptor = ((PeerImageItem) conversationItem).imageDescriptor;
            } else {
                mediaDescriptor = ((ImageConversationItem) conversationItem).descriptor;
            }
        } else {
            if (conversationItem.isPeerItem()) {
                mediaDescriptor = ((PeerVideoItem) conversationItem).videoDescriptor;
            } else {
                mediaDescriptor = ((VideoItem) conversationItem).mVideoDescriptor;
            }
        }

        com.bumptech.glide.Glide.with(activity).asBitmap()
                .load(mediaDescriptor)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .centerCrop()
                .into(imageView);

        if (conversationItem.type == ItemType.VIDEO || conversationItem.type == ItemType.PEER_VIDEO) {
            this.durationView.setVisibility(View.VISIBLE);
            VideoDescriptor videoDescriptor = (VideoDescriptor) mediaDescriptor;
            // The duration is cast to int before it is formatted as minutes and seconds.
            String fileDuration = ClipboardHelper.formatDuration((int) videoDescriptor.duration, "mm:ss");
            this.durationText.setText(fileDuration);
        } else {
            this.durationView.setVisibility(View.GONE);
        }

        // In select mode the badge frame is shown, and its check image is visible only for
        // selected items. Outside select mode the frame is INVISIBLE, so it keeps its space in the
        // layout.
        if (activity.selectMode) {
            this.selectedView.setVisibility(View.VISIBLE);
            if (conversationItem.selected) {
                this.selectedImage.setVisibility(View.VISIBLE);
            } else {
                this.selectedImage.setVisibility(View.INVISIBLE);
            }
        } else {
            this.selectedView.setVisibility(View.INVISIBLE);
        }
    }

}

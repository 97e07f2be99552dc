/*
 * Recycler-view row for a music item. The constructor sizes the row, styles the title, gives the
 * cover container a rounded grey background, and finds the cover, placeholder and selection views.
 * bind then fills these views from the item's metadata each time the holder is reused.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

public final class StreamingMusicViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;

    public final ImageView coverView;

    public final ImageView placeholderCoverView;

    public final ImageView selectedImageView;

    /**
     * Row height is 252 scaled by Theme.SCALE and truncated to int.
     */
    public static final int COVER_SIZE = (int) (252.0f * Theme.SCALE);

    public static final int PLACEHOLDER_COLOR = Color.rgb(229, 229, 229);

    public StreamingMusicViewHolder(View view) {
        super(view);
        // The view must already have layout params, or setting the height below throws
        // NullPointerException.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        layoutParams.height = COVER_SIZE;
        titleView = (TextView) DrawableUtils.setLayoutAndFindView(view, layoutParams, 0, R.id.streaming_music_item_title_view);
        Theme.applyTypeface(titleView, Theme.TITLE_TYPEFACE);
        titleView.setTextColor(Theme.TEXT_COLOR);
        View coverContainer = view.findViewById(R.id.streaming_music_item_cover_container_view);
        // A radius of 6 dp converted with the system display density; density 2.0 gives 12 px. The
        // eight values are the x and y radii of the four corners.
        float radius = 6 * Resources.getSystem().getDisplayMetrics().density;
        ShapeDrawable shape =
            new ShapeDrawable(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
        shape.getPaint().setColor(PLACEHOLDER_COLOR);
        coverContainer.setBackground(shape);

        coverView = view.findViewById(R.id.streaming_music_item_cover_view);
        // Clipping to the outline keeps the cover bitmap inside the view's outline.
        coverView.setClipToOutline(true);

        placeholderCoverView = view.findViewById(R.id.streaming_music_item_placeholder_cover_view);

        selectedImageView = view.findViewById(R.id.streaming_music_item_selected_image);
        selectedImageView.setColorFilter(Theme.SELECTED_COLOR);
    }

    public void bind(MusicItem musicItem, boolean selected) {

        String album = musicItem.metaData.album;
        String artist = musicItem.metaData.artist;

        Bitmap cover = musicItem.metaData.cover;
        // Both branches set the cover and the placeholder, so a reused holder never keeps the
        // previous item's bitmap.
        if (cover != null) {
            coverView.setImageBitmap(cover);
            placeholderCoverView.setVisibility(View.GONE);
        } else {
            coverView.setImageBitmap(null);
            placeholderCoverView.setVisibility(View.VISIBLE);
        }

        // The text is the title in the main text color, then the artist and the album, each on its
        // own line at 70% size. The artist uses the secondary color and the album the main color;
        // a missing artist or album adds no blank line.
        SpannableStringBuilder content = new SpannableStringBuilder();
        content.append(musicItem.metaData.title);
        content.setSpan(new ForegroundColorSpan(Theme.TEXT_COLOR), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (artist != null) {
            content.append("\n");
            // The span start is taken after the newline, so the newline stays outside the smaller,
            // recolored span.
            int end = content.length();
            content.append(artist);
            content.setSpan(new ForegroundColorSpan(Theme.SECONDARY_TEXT_COLOR), end, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new RelativeSizeSpan(0.7f), end, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (album != null) {
            content.append("\n");
            int end = content.length();
            content.append(album);
            content.setSpan(new ForegroundColorSpan(Theme.TEXT_COLOR), end, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new RelativeSizeSpan(0.7f), end, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        titleView.setText(content);

        // INVISIBLE rather than GONE keeps the selection image's space, so the row layout does not
        // shift when selection changes.
        if (selected) {
            selectedImageView.setVisibility(View.VISIBLE);
        } else {
            selectedImageView.setVisibility(View.INVISIBLE);
        }
    }
}

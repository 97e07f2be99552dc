/*
 * Builds a rounded audio player strip from an inflated layout: a dark rounded player, a light
 * rounded inner container holding the cover art and title, and play and stop views each sized to a
 * fixed scaled width. setSound fills the cover and title from MediaMetaData, while resetPlayer
 * returns the player to its empty look. Play and stop clicks go to StreamingAudioClickListener
 * with byte tags 0 and 1; the listener field is only stored here, through
 * setStreamingAudioListener.
 */
package org.evroren.twinme.ui.callActivity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;

import mobi.skred.app.R;

import org.evroren.twinme.utils.MediaMetaData;

import unnamed.StreamingAudioClickListener;
import unnamed.StreamingAudioListener;
import unnamed.Theme;

public class CallStreamingAudioView extends PercentRelativeLayout {

    /**
     * Static sizes are computed once, when the class loads, from the Theme ratios current at that
     * moment.
     */
    public static final int PLAYER_HEIGHT = (int) (136 * Theme.HEIGHT_RATIO);

    public static final int LIGHT_GRAY_COLOR = Color.rgb(229, 229, 229);
    public static final int DARK_GRAY_COLOR = Color.rgb(60, 60, 60);

    public static final int BUTTON_WIDTH = (int) (34 * Theme.WIDTH_RATIO);
    public static final int CONTAINER_MARGIN = (int) (12 * Theme.WIDTH_RATIO);

    @Nullable
    public StreamingAudioListener streamingAudioListener;
    @NonNull
    public ImageView placeholderCoverView;
    @NonNull
    public ImageView coverView;
    @NonNull
    public ImageView playImageView;
    @NonNull
    public TextView titleView;

    public CallStreamingAudioView(Context context, AttributeSet attrs) {

        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.call_activity_streaming_audio_view, this, true);

        View playerView = findViewById(R.id.call_activity_streaming_audio_player_view);
        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        layoutParams.height = PLAYER_HEIGHT;
        // The player spans the display width minus two button widths; at a width ratio of 1 that
        // is the display width less 68 px.
        layoutParams.width = Theme.DISPLAY_WIDTH - 2 * BUTTON_WIDTH;

        float radius = 14f * Resources.getSystem().getDisplayMetrics().density;
        float[] outerRadii = {radius, radius, radius, radius, radius, radius, radius, radius};

        ShapeDrawable roundedShapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        roundedShapeDrawable.getPaint().setColor(DARK_GRAY_COLOR);

        playerView.setBackground(roundedShapeDrawable);

        View containerView = findViewById(R.id.call_activity_streaming_audio_container_view);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
        marginLayoutParams.leftMargin = CONTAINER_MARGIN;
        marginLayoutParams.rightMargin = CONTAINER_MARGIN;
        // Both absolute and relative margins are set, so the inset is the same in left-to-right
        // and right-to-left layouts.
        marginLayoutParams.setMarginStart(CONTAINER_MARGIN);
        marginLayoutParams.setMarginEnd(CONTAINER_MARGIN);

        // Leaves room for the margin above and below: at ratios of 1 this is 136 - 2 × 12 = 112
        // px.
        containerView.getLayoutParams().height = PLAYER_HEIGHT - 2 * CONTAINER_MARGIN;

        final float cornerRadius = 6f * Resources.getSystem().getDisplayMetrics().density;
        float[] outerCornerRadius = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};

        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerCornerRadius, null, null));
        drawable.getPaint().setColor(LIGHT_GRAY_COLOR);

        containerView.setBackground(drawable);

        coverView = findViewById(R.id.call_activity_streaming_audio_cover_view);
        // Clips the cover bitmap to the view's outline, so the image draws only inside that shape.
        coverView.setClipToOutline(true);

        placeholderCoverView = findViewById(R.id.call_activity_streaming_placeholder_cover_view);

        titleView = findViewById(R.id.call_activity_streaming_audio_title_view);
        Theme.applyFont(titleView, Theme.BUTTON_FONT);
        titleView.setTextColor(Color.WHITE);

        layoutParams = titleView.getLayoutParams();
        marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        // 200 units scaled by width equal the combined width of the play and stop views below, so
        // the title text ends before them.
        int rightMargin = (int) (100 * Theme.WIDTH_RATIO * 2);
        marginLayoutParams.rightMargin = rightMargin;
        marginLayoutParams.setMarginEnd(rightMargin);

        View playView = findViewById(R.id.call_activity_streaming_audio_play_view);
        // Tag 0 marks play and tag 1 marks stop for the shared listener class.
        playView.setOnClickListener(new StreamingAudioClickListener(this, (byte) 0));

        layoutParams = playView.getLayoutParams();
        layoutParams.width = (int) (100 * Theme.WIDTH_RATIO);

        playImageView = findViewById(R.id.call_activity_streaming_audio_play_image_view);

        View stopView = findViewById(R.id.call_activity_streaming_audio_stop_view);
        stopView.setOnClickListener(new StreamingAudioClickListener(this, (byte) 1));

        layoutParams = stopView.getLayoutParams();
        layoutParams.width = (int) (100 * Theme.WIDTH_RATIO);
    }

    /**
     * Restores the empty state: the play image becomes the audio_item_player_pause drawable, the
     * placeholder shows, and the cover and title are cleared.
     */
    public final void resetPlayer() {

        Resources res = getResources();
        final int idResource = R.drawable.audio_item_player_pause;

        final Drawable resource = res.getDrawable(idResource, null);

        playImageView.setImageDrawable(resource);
        placeholderCoverView.setVisibility(View.VISIBLE);
        coverView.setImageBitmap(null);
        titleView.setText("");
    }

    /**
     * A null argument only shows the placeholder and leaves the previous cover and title in place;
     * a null title also keeps the old text, and null artwork shows the placeholder over whatever
     * cover is set.
     */
    public void setSound(@Nullable MediaMetaData mediaMetaData) {

        if (mediaMetaData == null) {
            placeholderCoverView.setVisibility(View.VISIBLE);
            return;
        }

        if (mediaMetaData.artwork != null) {
            coverView.setImageBitmap(mediaMetaData.artwork);
            placeholderCoverView.setVisibility(View.GONE);
        } else {
            placeholderCoverView.setVisibility(View.VISIBLE);
        }

        if (mediaMetaData.title != null) {
            titleView.setText(mediaMetaData.title);
        }
    }

    public void setStreamingAudioListener(@Nullable StreamingAudioListener streamingAudioListener) {

        this.streamingAudioListener = streamingAudioListener;
    }

    /**
     * Inflates nothing and looks up no views, so the view fields stay null; resetPlayer and
     * setSound rely on the attribute constructor having run.
     */
    public CallStreamingAudioView(Context context) {

        super(context);
    }
}

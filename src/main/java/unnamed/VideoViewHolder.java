/*
 * Plays one local video file in a list row and drives its playback controls. The constructor
 * scales and styles the footer, counter, duration, seek bar and play/pause views from Theme ratios
 * and wires their listeners. play with visible true creates a MediaPlayer once and prepares it
 * asynchronously; onPrepared then starts playback, fills in the duration and seek range and
 * schedules progressUpdater on the main-thread handler. stop, play with visible false and
 * onCompletion cancel those scheduled updates, and resizeSurface fits the surface to the video's
 * aspect ratio.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import mobi.skred.app.R;

import org.evroren.twinme.ui.conversationFilesActivity.FullscreenMediaActivity;

public final class VideoViewHolder extends RecyclerView.ViewHolder implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    /**
     * Opaque grey used for the unplayed part of the seek bar track.
     */
    public static final int PROGRESS_BACKGROUND_COLOR = Color.rgb(111, 111, 111);

    public final View controlView;
    public final TextView counterView;
    public final TextView durationView;
    /**
     * Bound to the main looper, so posted progress updates run on the UI thread;
     * removeCallbacksAndMessages(null) on it cancels every pending one.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TextView messageView;
    public final ImageView playPauseImage;
    /**
     * Null whenever no playback is set up; play creates it only if it is null, and teardown paths
     * null it after release.
     */
    public MediaPlayer player;
    public boolean prepared = false;
    public final DispatchTask4 progressUpdater;
    public final SeekBar seekBar;
    public final SurfaceView surfaceView;
    /**
     * True only after a successful onPrepared, and cleared by stop, play with visible false and
     * onCompletion.
     */
    public boolean ready = false;
    /**
     * Both in milliseconds as reported by MediaPlayer; the seek bar works in whole seconds
     * instead.
     */
    public double currentPosition = 0.0;
    public double duration = 0.0;

    public VideoViewHolder(View itemView, FullscreenMediaActivity activity) {
        super(itemView);
        this.progressUpdater = new DispatchTask4(this, (byte) 10);

        // Opaque black fills any area the surface does not cover.
        itemView.setBackgroundColor(0xFF000000);

        this.surfaceView = (SurfaceView) itemView.findViewById(R.id.fullscreen_media_activity_video_item_surface_view);
        this.surfaceView.setClickable(true);
        this.surfaceView.setOnClickListener(new ClickDispatcher(this, activity, (byte) 15));

        this.messageView = (TextView) itemView.findViewById(R.id.fullscreen_media_activity_video_item_message_view);
        Theme.applyFont(this.messageView, Theme.font);
        this.messageView.setTextColor(Color.WHITE);
        this.messageView.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams messageLayoutParams = (ViewGroup.MarginLayoutParams) this.messageView.getLayoutParams();
        // Margins scale with Theme.WIDTH_RATIO; a ratio of 1.5 gives 90 px on each side.
        messageLayoutParams.leftMargin = (int) (60.0f * Theme.WIDTH_RATIO);
        messageLayoutParams.rightMargin = messageLayoutParams.leftMargin;

        View footerView = itemView.findViewById(R.id.fullscreen_media_activity_video_item_footer_view);
        ViewGroup.LayoutParams footerViewLayoutParams = footerView.getLayoutParams();
        // Scaled by HEIGHT_RATIO: a ratio of 0.5 gives a 140 px footer.
        footerViewLayoutParams.height = (int) (280.0f * Theme.HEIGHT_RATIO);

        this.controlView = itemView.findViewById(R.id.fullscreen_media_activity_video_item_control_view);
        GradientDrawable controlViewGradientDrawable = new GradientDrawable();
        controlViewGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        controlViewGradientDrawable.setColor(Theme.OVERLAY_COLOR);
        controlViewGradientDrawable.setCornerRadius(24.0f * Theme.HEIGHT_RATIO);
        this.controlView.setBackground(controlViewGradientDrawable);
        ViewGroup.MarginLayoutParams footerMarginParams = (ViewGroup.MarginLayoutParams) footerViewLayoutParams;
        footerMarginParams.leftMargin = (int) (40.0f * Theme.WIDTH_RATIO);
        footerMarginParams.rightMargin = footerMarginParams.leftMargin;

        this.durationView = (TextView) itemView.findViewById(R.id.fullscreen_media_activity_video_item_control_duration_view);
        ViewGroup.MarginLayoutParams durationLayoutParams = (ViewGroup.MarginLayoutParams) Theme.styleText(this.durationView, Theme.COUNTER_FONT, -1);
        durationLayoutParams.rightMargin = (int) (60.0f * Theme.WIDTH_RATIO);
        durationLayoutParams.setMarginEnd(durationLayoutParams.rightMargin);
        this.counterView = (TextView) itemView.findViewById(R.id.fullscreen_media_activity_video_item_control_counter_view);
        ViewGroup.MarginLayoutParams counterLayoutParams = (ViewGroup.MarginLayoutParams) Theme.styleText(this.counterView, Theme.COUNTER_FONT, -1);
        counterLayoutParams.leftMargin = (int) (60.0f * Theme.WIDTH_RATIO);
        counterLayoutParams.setMarginStart(counterLayoutParams.leftMargin);
        this.seekBar = (SeekBar) itemView.findViewById(R.id.fullscreen_media_activity_video_item_seek_bar);
        // Zero thumb offset and zero padding let the track run to the bar's edges.
        this.seekBar.setThumbOffset(0);
        Resources resources = activity.getResources();
        ThreadLocal threadLocal = ResourcesHelper.tempValue;
        this.seekBar.setThumb(resources.getDrawable(R.drawable.seekbar_thumb, null));
        // -1 is 0xFFFFFFFF, so the played portion is tinted white.
        this.seekBar.setProgressTintList(ColorStateList.valueOf(-1));
        this.seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(PROGRESS_BACKGROUND_COLOR));
        ViewGroup.LayoutParams seekbarLayoutParams = this.seekBar.getLayoutParams();
        this.seekBar.setPadding(0, 0, 0, 0);
        seekbarLayoutParams.height = (int) (60.0f * Theme.HEIGHT_RATIO);
        // SeekBar.setMin exists only from API 26; older versions already start at 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.seekBar.setMin(0);
        }
        this.seekBar.setOnTouchListener(new OnTouchDispatcher(activity, (byte) 4));
        this.seekBar.setOnSeekBarChangeListener(new MediaSeekListener(this, activity, (byte) 0));
        ViewGroup.MarginLayoutParams seekbarMarginParams = (ViewGroup.MarginLayoutParams) this.seekBar.getLayoutParams();
        seekbarMarginParams.leftMargin = (int) (60.0f * Theme.WIDTH_RATIO);
        seekbarMarginParams.rightMargin = seekbarMarginParams.leftMargin;
        seekbarMarginParams.setMarginStart(seekbarMarginParams.leftMargin);
        seekbarMarginParams.setMarginEnd(seekbarMarginParams.rightMargin);

        View playPauseView = itemView.findViewById(R.id.fullscreen_media_activity_video_item_control_play_pause_view);
        playPauseView.setBackgroundColor(Color.TRANSPARENT);
        playPauseView.setOnClickListener(new ClickRouter2(this, (byte) 24));
        ViewGroup.LayoutParams playPauseLayoutParams = playPauseView.getLayoutParams();
        playPauseLayoutParams.height = (int) (80.0f * Theme.HEIGHT_RATIO);
        // Width copies height, keeping the button square.
        playPauseLayoutParams.width = playPauseLayoutParams.height;
        ViewGroup.MarginLayoutParams playPauseMarginParams = (ViewGroup.MarginLayoutParams) playPauseView.getLayoutParams();
        // A negative top margin pulls the button up by 16 px times HEIGHT_RATIO.
        playPauseMarginParams.topMargin = (int) (-16.0f * Theme.HEIGHT_RATIO);
        this.playPauseImage = (ImageView) itemView.findViewById(R.id.fullscreen_media_activity_video_item_control_play_pause_image_view);
        ViewGroup.LayoutParams playPauseImageLayoutParams = this.playPauseImage.getLayoutParams();
        playPauseImageLayoutParams.height = (int) (38.0f * Theme.HEIGHT_RATIO);
        playPauseImageLayoutParams.width = playPauseImageLayoutParams.height;
    }

    /**
     * visible false tears down any player; visible true starts loading the item's video unless a
     * player already exists, in which case it only hides the error message.
     */
    public final void play(ConversationItem item, FullscreenMediaActivity activity, boolean visible, boolean muted) {
        if (!visible) {
            this.ready = false;
            if (this.player != null) {
                // stop and release are guarded separately so a stop that throws still lets release
                // run.
                try {
                    this.player.stop();
                } catch (Exception e) {
                }
                try {
                    this.player.release();
                } catch (Exception e) {
                }
                this.player = null;
                this.handler.removeCallbacksAndMessages(null);
                return;
            }
            return;
        }
        File filesDir = activity.getFilesDir();
        // A groupable PeerVideoItem supplies its own descriptor; every other item is cast to
        // VideoItem, which throws ClassCastException for any other type.
        VideoDescriptor videoDescriptor = item.isGroupable() && (item instanceof PeerVideoItem) ? ((PeerVideoItem) item).videoDescriptor : ((VideoItem) item).mVideoDescriptor;
        this.messageView.setVisibility(View.GONE);
        // The file is looked up by name inside the app's private files directory.
        Uri uri = Uri.fromFile(new File(filesDir, videoDescriptor.getFileName()));
        if (this.player == null) {
            this.player = new MediaPlayer();
            try {
                this.player.setDataSource(activity, uri);
                this.player.setOnPreparedListener(this);
                this.player.setOnErrorListener(this);
                this.player.setOnCompletionListener(this);
                MediaPlayer mediaPlayer = this.player;
                // Muted sets both channel volumes to 0, otherwise to full volume 1.
                float f = muted ? 0.0f : 1.0f;
                mediaPlayer.setVolume(f, f);
                // Preparation is asynchronous; playback begins in onPrepared, not here.
                this.player.prepareAsync();
            } catch (Exception exception) {
                // Any setup failure releases the player, leaves it null and shows the error
                // message, so a later play call tries again.
                exception.printStackTrace();
                this.player.release();
                this.player = null;
                this.messageView.setVisibility(View.VISIBLE);
            }
            // The surface callback is registered after setup whether or not it succeeded.
            this.surfaceView.getHolder().addCallback(new VideoSurfaceCallback(this, activity, videoDescriptor, (byte) 0));
        }
    }

    /**
     * Same teardown as play with visible false: ready cleared, player stopped, released and
     * nulled, pending progress updates removed.
     */
    public final void stop() {
        this.ready = false;
        if (this.player != null) {
            try {
                this.player.stop();
            } catch (Exception e) {
            }
            try {
                this.player.release();
            } catch (Exception e) {
            }
            this.player = null;
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Does nothing without a player. Fills the display's shorter dimension and derives the other
     * from the video's aspect ratio.
     */
    public final void resizeSurface(FullscreenMediaActivity activity, int width, int height, SurfaceHolder surface) {
        if (this.player != null) {
            Point point = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(point);
            int displayWidth = point.x;
            int displayHeight = point.y;
            ViewGroup.LayoutParams layoutParams = this.surfaceView.getLayoutParams();
            if (displayWidth > displayHeight) {
                // Landscape: a 1280x720 video on a 2400x1080 display gets width 1280/720*1080 =
                // 1920 and height 1080.
                layoutParams.width = (int) (((float) width / ((float) height)) * ((float) displayHeight));
                layoutParams.height = displayHeight;
            } else {
                layoutParams.width = displayWidth;
                // Portrait: the same video on a 1080x2400 display gets width 1080 and height
                // 720/1280*1080 = 607.
                layoutParams.height = (int) (((float) height / ((float) width)) * ((float) displayWidth));
            }
            this.surfaceView.setLayoutParams(layoutParams);
            try {
                // Mode 1 is VIDEO_SCALING_MODE_SCALE_TO_FIT; failures here, such as on a released
                // player, are ignored after the layout has already changed.
                this.player.setVideoScalingMode(1);
                this.player.setDisplay(surface);
                surface.setFixedSize(layoutParams.width, layoutParams.height);
            } catch (Exception e) {
            }
        }
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        currentPosition = 0.0;
        this.ready = false;
        // Removing pending progress updates keeps a queued update from overwriting the zeroed
        // counter and seek bar.
        this.handler.removeCallbacksAndMessages(null);
        if (this.player != null) {
            try {
                this.player.seekTo(0);
            } catch (Exception e) {
            }
        }
        this.counterView.setText(ClipboardHelper.formatTime(0, "mm:ss"));
        this.seekBar.setProgress(0);
        this.playPauseImage.setImageResource(R.drawable.audio_item_player_play);
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        this.messageView.setVisibility(View.VISIBLE);
        return true;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        this.prepared = true;
        this.messageView.setVisibility(View.GONE);
        // Skipped when the player has since been torn down and nulled.
        if (this.player != null) {
            try {
                mediaPlayer.start();
                this.duration = this.player.getDuration();
                double currentPosition = this.player.getCurrentPosition();
                this.currentPosition = currentPosition;
                // The seek bar range is whole seconds: a 95,500 ms duration gives max 95 and a
                // label time of 95.
                int duration = (int) (this.duration / 1000.0d);
                this.player.seekTo((int) currentPosition);
                this.durationView.setText(ClipboardHelper.formatTime(duration, "mm:ss"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.seekBar.setMin(0);
                }
                this.seekBar.setMax(duration);
                // ready is only set after every step above succeeded; an exception leaves it false
                // and no updates scheduled.
                this.ready = true;
                // First progress update runs 100 ms after playback starts.
                this.handler.postDelayed(this.progressUpdater, 100);
            } catch (Exception e) {
            }
        }
    }
}

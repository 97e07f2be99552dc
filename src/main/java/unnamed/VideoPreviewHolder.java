/*
 * Plays one video inside a full-screen preview list. The constructor styles the surface, seek bar,
 * time labels and play/pause button from Theme scale factors, and setPlaying and stopPlayback
 * create and release the MediaPlayer. Playback is prepared asynchronously: onPrepared records the
 * duration, sets up the seek bar in whole seconds and posts a progress task on the main-thread
 * handler. onCompletion and onError reset the controls. fitVideo sizes the surface to the video's
 * aspect ratio and attaches the player to a surface holder.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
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

import mobi.skred.app.R;

import org.evroren.twinme.ui.conversationActivity.PreviewFileActivity;
import org.evroren.twinme.utils.FileInfo;

public final class VideoPreviewHolder extends RecyclerView.ViewHolder implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    /**
     * Track color for the unplayed part of the seek bar.
     */
    public static final int GRAY_COLOR = Color.rgb(111, 111, 111);
    public final View controlView;
    public final TextView counterView;
    public final TextView durationView;
    public final ImageView playPauseImage;
    public final SurfaceView surfaceView;
    /**
     * Null when no player exists; stopping, stopPlayback and onError release it and set it back to
     * null.
     */
    public MediaPlayer mediaPlayer;
    public boolean isPlaying = false;
    public boolean isPrepared = false;
    /**
     * Position and duration in milliseconds, as reported by the player.
     */
    public double position = 0.0;
    public double duration = 0;
    /**
     * Bound to the main looper, so progress updates run on the UI thread; removing its callbacks
     * stops them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final SeekBar seekBar;
    /**
     * Posted by onPrepared 100 ms after preparation.
     */
    public final DispatchTask4 progressRunnable = new DispatchTask4(this, (byte) 12);

    public VideoPreviewHolder(View view, PreviewFileActivity activity) {
        super(view);
        view.setBackgroundColor(Color.BLACK);
        this.surfaceView = view.findViewById(R.id.preview_fullscreen_activity_video_item_surface_view);
        this.surfaceView.setClickable(true);
        this.surfaceView.setOnClickListener(new ViewModeClickListener(this, (byte) 0));
        View footerView = view.findViewById(R.id.preview_fullscreen_activity_video_item_footer_view);
        // Sizes are design values scaled by Theme factors: 440 units at a heightScale of 0.5 gives
        // 220 pixels.
        footerView.getLayoutParams().height = (int) (440.0f * Theme.heightScale);
        this.controlView = view.findViewById(R.id.preview_fullscreen_activity_video_item_control_view);
        GradientDrawable controlBackground = new GradientDrawable();
        // Shape 0 is a rectangle, rounded by the corner radius below.
        controlBackground.setShape(0);
        controlBackground.setColor(Theme.controlColor);
        controlBackground.setCornerRadius(24.0f * Theme.heightScale);
        this.controlView.setBackground(controlBackground);
        ViewGroup.MarginLayoutParams controlParams = (ViewGroup.MarginLayoutParams) this.controlView.getLayoutParams();
        controlParams.leftMargin = (int) (Theme.widthScale * 40.0f);
        controlParams.rightMargin = (int) (Theme.widthScale * 40.0f);
        this.seekBar = view.findViewById(R.id.preview_fullscreen_activity_video_item_seek_bar);
        this.seekBar.setThumbOffset(0);
        Resources resources = activity.getResources();
        this.seekBar.setThumb(resources.getDrawable(R.drawable.seekbar_thumb, null));
        // -1 is opaque white as an ARGB int, so the played part of the bar is white.
        this.seekBar.setProgressTintList(ColorStateList.valueOf(-1));
        this.seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(VideoPreviewHolder.GRAY_COLOR));
        ViewGroup.LayoutParams seekBarLayoutParams = this.seekBar.getLayoutParams();
        this.seekBar.setPadding(0, 0, 0, 0);
        seekBarLayoutParams.height = (int) (Theme.heightScale * 60.0f);
        // setMin exists only from API 26; onPrepared repeats the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.seekBar.setMin(0);
        }
        this.seekBar.setOnTouchListener(new OnTouchDispatcher(activity, (byte) 6));
        this.seekBar.setOnSeekBarChangeListener(new MediaSeekListener(this, activity, (byte) 1));
        ViewGroup.MarginLayoutParams seekBarParams = (ViewGroup.MarginLayoutParams) this.seekBar.getLayoutParams();
        seekBarParams.leftMargin = (int) (Theme.widthScale * 80.0f);
        seekBarParams.rightMargin = (int) (Theme.widthScale * 80.0f);
        seekBarParams.setMarginStart((int) (Theme.widthScale * 80.0f));
        seekBarParams.setMarginEnd((int) (Theme.widthScale * 80.0f));
        this.durationView = view.findViewById(R.id.preview_fullscreen_activity_video_item_control_duration_view);
        ViewGroup.MarginLayoutParams durationParams = (ViewGroup.MarginLayoutParams) Theme.styleText(this.durationView, Theme.COUNTER_FONT, -1);
        durationParams.rightMargin = (int) (Theme.widthScale * 80.0f);
        durationParams.setMarginEnd((int) (Theme.widthScale * 80.0f));
        this.counterView = view.findViewById(R.id.preview_fullscreen_activity_video_item_control_counter_view);
        ViewGroup.MarginLayoutParams counterParams = (ViewGroup.MarginLayoutParams) Theme.styleText(this.counterView, Theme.COUNTER_FONT, -1);
        counterParams.leftMargin = (int) (Theme.widthScale * 80.0f);
        counterParams.setMarginStart((int) (Theme.widthScale * 80.0f));
        View playPauseView = view.findViewById(R.id.preview_fullscreen_activity_video_item_control_play_pause_view);
        playPauseView.setBackgroundColor(Color.TRANSPARENT);
        playPauseView.setOnClickListener(new ViewModeClickListener(this, (byte) 1));
        ViewGroup.LayoutParams playPauseParams = playPauseView.getLayoutParams();
        playPauseParams.height = (int) (Theme.heightScale * 80.0f);
        playPauseParams.width = (int) (Theme.heightScale * 80.0f);
        ((ViewGroup.MarginLayoutParams) playPauseView.getLayoutParams()).topMargin = (int) (Theme.heightScale * -16.0f);
        this.playPauseImage = view.findViewById(R.id.preview_fullscreen_activity_video_item_control_play_pause_image_view);
        ViewGroup.LayoutParams imageParams = this.playPauseImage.getLayoutParams();
        imageParams.height = (int) (Theme.heightScale * 38.0f);
        imageParams.width = (int) (Theme.heightScale * 38.0f);
    }

    public void setPlaying(FileInfo info, PreviewFileActivity activity, boolean play) {
        // The stop branch does what stopPlayback does: it resets the icon to play, stops and
        // releases the player and drops pending progress updates.
        if (!play) {
            this.isPlaying = false;
            this.playPauseImage.setImageResource(R.drawable.audio_item_player_play);
            if (this.mediaPlayer != null) {
                // Errors from stop or release are swallowed, and the reference is cleared either
                // way.
                try {
                    this.mediaPlayer.stop();
                    this.mediaPlayer.release();
                } catch (Exception ignored) {
                }
                this.mediaPlayer = null;
                this.handler.removeCallbacksAndMessages(null);
            }
        } else if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            try {
                this.mediaPlayer.setDataSource(activity, info.uri);
                this.mediaPlayer.setOnPreparedListener(this);
                this.mediaPlayer.setOnErrorListener(this);
                this.mediaPlayer.setOnCompletionListener(this);
                // Preparation is asynchronous; onPrepared or onError reports the result later
                // through the listeners set above.
                this.mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                // If setup throws, the player is released and the field cleared, so a later play
                // request builds a fresh one.
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            // Registers a callback on the surface holder that carries the activity and file info.
            this.surfaceView.getHolder().addCallback(new VideoSurfaceCallback(this, activity, info, (byte) 1));
        }
    }

    public void stopPlayback() {
        this.isPlaying = false;
        playPauseImage.setImageResource(R.drawable.audio_item_player_play);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
            mediaPlayer = null;
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Resizes the surface to the video's aspect ratio and attaches the player to the given holder;
     * it returns early when no player exists.
     */
    public void fitVideo(PreviewFileActivity activity, int videoWidth, int videoHeight, final SurfaceHolder holder) {
        if (this.mediaPlayer == null) {
            return;
        }
        // Zero dimensions fall back to Theme defaults, which also keeps the divisions below from
        // dividing by zero.
        if (videoWidth == 0) {
            videoWidth = Theme.defaultVideoWidth;
        }
        if (videoHeight == 0) {
            videoHeight = Theme.defaultVideoHeight;
        }

        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;
        View s = this.surfaceView;

        ViewGroup.LayoutParams params = s.getLayoutParams();
        // Landscape fills the screen height and scales the width; portrait fills the width and
        // scales the height. A 1920x1080 video on a 1080x2340 portrait screen gives 1080 by 607.
        if (screenWidth > screenHeight) {
            params.width = (int) (((float) videoWidth / (float) videoHeight) * (float) screenHeight);
            params.height = screenHeight;
        } else {
            params.width = screenWidth;
            params.height = (int) (((float) videoHeight / (float) videoWidth) * (float) screenWidth);
        }
        s.setLayoutParams(params);
        try {
            // Mode 1 scales the video to fit the surface.
            this.mediaPlayer.setVideoScalingMode(1);
            this.mediaPlayer.setDisplay(holder);
            holder.setFixedSize(params.width, params.height);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion rewinds to the start and resets the counter, seek bar and icon. It keeps the
        // player, so playback can resume without preparing again.
        this.position = 0.0;
        this.isPlaying = false;
        this.playPauseImage.setImageResource(R.drawable.audio_item_player_play);
        this.handler.removeCallbacksAndMessages(null);
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.seekTo(0);
            } catch (Exception ignored) {
            }
        }

        String formatTime = ClipboardHelper.formatTime(0, "mm:ss");
        this.counterView.setText(formatTime);
        this.seekBar.setProgress(0);
        this.playPauseImage.setImageResource(R.drawable.audio_item_player_play);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        this.isPlaying = false;
        this.playPauseImage.setImageResource(R.drawable.audio_item_player_play);
        this.handler.removeCallbacksAndMessages(null);
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.isPrepared = true;
        if (this.mediaPlayer != null) {
            try {
                // Duration is in milliseconds while the seek bar works in whole seconds: 125400 ms
                // gives a maximum of 125.
                this.duration = this.mediaPlayer.getDuration();
                this.position = this.mediaPlayer.getCurrentPosition();
                int size = (int) (this.duration / 1000.0);
                // Rewinds to the start before the controls are set up.
                this.mediaPlayer.seekTo(0);
                this.durationView.setText(ClipboardHelper.formatTime(size, "mm:ss"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.seekBar.setMin(0);
                }
                this.seekBar.setMax(size);
                this.isPlaying = true;
                // Progress updates begin 100 ms later on the main thread; stop, completion and
                // error remove them.
                this.handler.postDelayed(this.progressRunnable, 100);
            } catch (Exception ignored) {

            }
        }
    }
}

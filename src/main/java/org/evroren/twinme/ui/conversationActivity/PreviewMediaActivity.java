/*
 * Previews one picked image, GIF or video and returns it to the caller as an activity result,
 * together with a message and send options. onCreate reads the media URI, then calls setupViews
 * and prepareMedia. prepareMedia wraps the URI in a FileInfo, prepares a MediaPlayer
 * asynchronously for a video, and calls updatePreview to show the view matching the media kind.
 * For a video, preparation and surface creation size the surface, a touch on the play icon starts
 * playback, and a tap on the surface pauses it. Send goes through sendPreview, a long press opens
 * protect, expiry and delay options, and onSendConfirmed packs everything into the result intent.
 */
package org.evroren.twinme.ui.conversationActivity;

import unnamed.Theme;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import android.app.Activity;
import android.view.SurfaceView;
import android.widget.EditText;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import org.evroren.twinme.utils.AnimatedImageView;
import org.evroren.twinme.utils.FileInfo;

import unnamed.ClipboardHelper;
import unnamed.PlayerEventListener;

import unnamed.SpaceTimeoutInfo;

import org.evroren.twinme.utils.RoundedView;

import mobi.skred.app.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PreviewMediaActivity extends AbstractPreviewActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, PlayerEventListener {
    private static final String LOG_TAG = "PreviewMediaActivity";

    //
    // Private Methods
    //

    private void prepareMedia() {
        System.out.println("mSelectedUri " + mSelectedUri);

        // Every later branch asks this object whether the media is a video, an image or a GIF.
        media = new FileInfo(getApplicationContext(), mSelectedUri);

        // Only a video gets a player. Images are loaded later by updatePreview.
        if (media.isVideo()) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(getApplicationContext(), mSelectedUri);

                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnCompletionListener(this);
                // prepareAsync returns at once, and onPrepared, or onError on failure, is called
                // later. The player is therefore not yet prepared when updatePreview runs just
                // below.
                mediaPlayer.prepareAsync();

            } catch (Exception exception) {
                Log.d(LOG_TAG, "Media player exception", exception);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }

        updatePreview();
    }

    private void onCloseClick(View view) {

        finish();
    }

    /**
     * Fits the surface to the screen while keeping the video's aspect ratio: in landscape the
     * height fills the screen, in portrait the width does. A 1280x720 video on a 1920x1080
     * landscape screen gets 1920 x 1080. On a 1080x1920 portrait screen it gets 1080 wide and
     * (720/1280) * 1080 = 607 high.
     */
    private void resizeVideoSurface() {

        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        // A width or height of 0 would also divide by zero below, so the layout is left unchanged.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        ViewGroup.LayoutParams layoutParams = mVideoSurfaceView.getLayoutParams();

        if (screenWidth > screenHeight) {
            layoutParams.width = (int) (((float) videoWidth / videoHeight) * screenHeight);
            layoutParams.height = screenHeight;

        } else {
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (((float) videoHeight / videoWidth) * screenWidth);
        }

        mVideoSurfaceView.setLayoutParams(layoutParams);
    }

    private void onSendClick(View view) {

        sendMedia();
    }

    private boolean onSendLongClick(View view) {

        openSendOptionMenu();

        return true;
    }

    private void onOptionsClick(View view) {

        closeMenus();
    }

    /**
     * Only pauses a playing video and brings back the play icon. Playback resumes through the
     * icon's touch listener, not through this click.
     */
    private void onVideoClick(View v) {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {

            mediaPlayer.pause();
            mPlayImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returning true consumes every touch event on the icon, so start is called on the first event
     * of a gesture rather than on a completed tap.
     */
    private boolean onVideoTouch(View v, MotionEvent e) {

        if (mediaPlayer != null) {
            mediaPlayer.start();
            mPlayImageView.setVisibility(View.GONE);
        }

        return true;
    }

    /**
     * Builds every view and listener. prepareMedia and updatePreview read these fields, which is
     * why onCreate calls this first.
     */
    @Override
    public void setupViews() {

        Theme.setupColors(this, getTwinmeApplication());

        setContentView(R.layout.preview_media_activity);

        setStatusBarColor(Color.BLACK);

        setNavigationBarColor(Color.BLACK);
        showToolBar(false);
        setFullscreen(true);

        findViewById(R.id.preview_media_activity_close_area_view).setOnClickListener(this::onCloseClick);

        ImageView mCloseImageView = findViewById(R.id.preview_media_activity_close_image_view);
        mCloseImageView.setColorFilter(Color.WHITE);

        mImageView = findViewById(R.id.preview_media_activity_image_view);
        animatedImageView = findViewById(R.id.preview_media_activity_gif_view);
        animatedImageView.setVisibility(View.GONE);

        findViewById(R.id.preview_media_activity_input_intent_layout).getLayoutParams().height = (int) (80f * Theme.HEIGHT_RATIO);

        mMessageEditText = findViewById(R.id.preview_media_activity_message_edit_view);
        mMessageEditText.setTypeface(Theme.MESSAGE_FONT.typeface);
        mMessageEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.MESSAGE_FONT.size);
        mMessageEditText.setTextColor(Theme.TEXT_COLOR);
        mMessageEditText.setHintTextColor(Theme.PLACEHOLDER_COLOR);
        // Density scaling turns 18 dp into pixels, and eight equal radii round all four corners.
        float radius = 18f * Resources.getSystem().getDisplayMetrics().density;
        final float[] radii = new float[] {radius, radius, radius, radius, radius, radius, radius, radius};
        final RoundRectShape roundRect = new RoundRectShape(radii, null, null);
        ShapeDrawable border = new ShapeDrawable(roundRect);
        border.getPaint().setColor(Theme.EDIT_TEXT_BACKGROUND_COLOR);
        mMessageEditText.setBackground(border);
        mMessageEditText.setPadding((int) (32f * Theme.WIDTH_RATIO), (int) (20f * Theme.HEIGHT_RATIO), (int) (32f * Theme.WIDTH_RATIO), (int) (20f * Theme.HEIGHT_RATIO));

        mSendImageView = findViewById(R.id.preview_media_activity_send_view);
        // A short tap sends at once, while a long press opens the options menu first.
        mSendImageView.setOnClickListener(v -> onSendClick(v));
        mSendImageView.setOnLongClickListener(v -> onSendLongClick(v));

        ImageView mSendIconImageView = findViewById(R.id.preview_media_activity_send_icon_view);
        mSendIconImageView.setColorFilter(Theme.getMainColor());

        mOptionsBackground = findViewById(R.id.preview_media_activity_option_background_view);
        mOptionsBackground.setBackgroundColor(Theme.OVERLAY_COLOR);
        mOptionsBackground.setOnClickListener(v -> onOptionsClick(v));

        mSendOptionMenu = findViewById(R.id.preview_media_activity_send_option_menu_layout);

        mSendOptionMenu.setVisibility(View.INVISIBLE);
        mSendOptionMenu.setObserver(new MenuSendOptionView.Observer() {
            @Override
            public void onProtectClick() {

                // Protect is toggled only while isOpen is true, so taps at other times change
                // nothing.
                if (mSendOptionMenu.isOpen()) {
                    protectEnabled = !protectEnabled;
                    mSendOptionMenu.updateProtect(protectEnabled);
                }
            }

            @Override
            public void onTimeoutClick() {

                // The timeout menu is opened only when it is not already visible, so repeated taps
                // do not reopen it.
                if (mTimeoutMenu.getVisibility() != View.VISIBLE) {
                    mTimeoutMenu.setVisibility(View.VISIBLE);
                    mTimeoutMenu.openMenu();
                }
            }

            @Override
            public void onExpireClick() {

                if (mSendOptionMenu.isOpen()) {
                    expireEnabled = !expireEnabled;
                    mSendOptionMenu.updateExpire(expireEnabled);

                    // Toggling expiry either way while no delay has been chosen sets a 30 second
                    // default and shows its label. A delay picked earlier is kept.
                    if (expireTimeout == 0) {
                        expireTimeout = 30;
                        mSendOptionMenu.updateTimeout(String.format(getString(R.string.application_timeout_after_seconds), 30));
                    }
                }
            }

            @Override
            public void onSendClick() {

                sendMedia();
            }
        });

        // Each option pairs a label with its delay in seconds: 5, 10, 30, 60, 300, 1800, 3600,
        // 86400 for a day, 604800 for a week and 2592000 for a thirty-day month. All of these fit
        // easily in an int.
        SpaceTimeoutInfo timeoutOption1 = new SpaceTimeoutInfo(String.format(getString(R.string.application_timeout_after_seconds), 5), 5);
        SpaceTimeoutInfo timeoutOption2 = new SpaceTimeoutInfo(String.format(getString(R.string.application_timeout_after_seconds), 10), 10);
        SpaceTimeoutInfo timeoutOption3 = new SpaceTimeoutInfo(String.format(getString(R.string.application_timeout_after_seconds), 30), 30);
        SpaceTimeoutInfo timeoutOption4 = new SpaceTimeoutInfo(getString(R.string.application_timeout_after_minute), 60);
        SpaceTimeoutInfo timeoutOption5 = new SpaceTimeoutInfo(String.format(getString(R.string.application_timeout_after_minutes), 5), 60 * 5);
        SpaceTimeoutInfo timeoutOption6 = new SpaceTimeoutInfo(String.format(getString(R.string.application_timeout_after_minutes), 30), 60 * 30);
        SpaceTimeoutInfo timeoutOption7 = new SpaceTimeoutInfo(getString(R.string.application_timeout_after_hour), 60 * 60);
        SpaceTimeoutInfo timeoutOption8 = new SpaceTimeoutInfo(getString(R.string.application_timeout_after_day), 60 * 60 * 24);
        SpaceTimeoutInfo timeoutOption9 = new SpaceTimeoutInfo(getString(R.string.application_timeout_after_week), 60 * 60 * 24 * 7);

        SpaceTimeoutInfo timeoutOption10 = new SpaceTimeoutInfo(getString(R.string.application_timeout_after_month), 60 * 60 * 24 * 30);

        List<SpaceTimeoutInfo> mTimeoutList = new ArrayList<>();
        mTimeoutList.add(timeoutOption1);
        mTimeoutList.add(timeoutOption2);
        mTimeoutList.add(timeoutOption3);
        mTimeoutList.add(timeoutOption4);
        mTimeoutList.add(timeoutOption5);
        mTimeoutList.add(timeoutOption6);
        mTimeoutList.add(timeoutOption7);
        mTimeoutList.add(timeoutOption8);
        mTimeoutList.add(timeoutOption9);
        mTimeoutList.add(timeoutOption10);

        mTimeoutMenu = findViewById(R.id.preview_media_activity_timeout_menu);
        mTimeoutMenu.setVisibility(View.INVISIBLE);
        // The activity is the menu's observer, so a pick arrives in onEventReceived and a close
        // arrives in onFinished.
        mTimeoutMenu.setObserver(this);
        mTimeoutMenu.setTimeoutOptions(this, mTimeoutList.toArray(new SpaceTimeoutInfo[0]));

        mVideoSurfaceView = findViewById(R.id.preview_media_activity_video_view);
        mVideoSurfaceView.setClickable(true);
        mVideoSurfaceView.setVisibility(View.GONE);
        mVideoSurfaceView.setOnClickListener(v -> onVideoClick(v));
        // The player can draw only after this callback hands it the holder. When the player was
        // not created, resizing and binding are skipped, but performClick still runs on the play
        // icon.
        mVideoSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    resizeVideoSurface();

                    mediaPlayer.setDisplay(holder);
                }

                mPlayImageView.performClick();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        mPlayImageView = findViewById(R.id.preview_media_activity_play_image_view);
        mPlayImageView.setVisibility(View.GONE);

        RoundedView roundedView = findViewById(R.id.preview_media_activity_play_round_view);
        roundedView.setColor(Color.WHITE);

        ImageView playIconView = findViewById(R.id.preview_media_activity_play_icon_image_view);
        playIconView.setColorFilter(Color.BLACK);
    }

    /**
     * Chooses the views from the media kind. A video shows the surface, plus the play icon while
     * it is not playing. An image shows the animated view for a GIF or the plain image view
     * otherwise. Null media hides everything, including the message field and send button. It runs
     * from prepareMedia and again from onPrepared, so it must cope with a player that is not yet
     * prepared.
     */
    @Override
    protected void updatePreview() {

        if (media != null) {
            if (media.isVideo()) {

                if (mVideoSurfaceView != null) {
                    mVideoSurfaceView.setVisibility(View.VISIBLE);
                }
                mImageView.setVisibility(View.GONE);
                animatedImageView.setVisibility(View.GONE);

                // The icon is hidden when there is no player or the player is playing. It is shown
                // when a player exists but is not playing, for example right after preparation.
                if (mediaPlayer == null || mediaPlayer.isPlaying()) {
                    mPlayImageView.setVisibility(View.GONE);
                } else {
                    mPlayImageView.setVisibility(View.VISIBLE);
                }
                mPlayImageView.setOnTouchListener((v, e) -> onVideoTouch(v, e));

            } else if (media.isImage()) {

                if (mVideoSurfaceView != null) {
                    mVideoSurfaceView.setVisibility(View.GONE);
                }
                mPlayImageView.setVisibility(View.GONE);

                BitmapDrawable drawable = null;

                // The scaled load from a readable path comes first and is bounded by the display
                // size. The GIF branch decodes the movie from the same path and sizes it from the
                // scaled bitmap.
                if (media.getPath() != null && media.isReadable()) {

                    drawable = ClipboardHelper.loadScaledDrawable(this, Theme.DISPLAY_WIDTH, Theme.DISPLAY_HEIGHT, media.getPath());
                }

                if (drawable != null) {
                    if (media.isGif()) {

                        animatedImageView.setVisibility(View.VISIBLE);

                        animatedImageView.setMovie(Movie.decodeFile(media.getPath()), drawable.getBitmap().getWidth(),
                                drawable.getBitmap().getHeight(), new float[8]);
                    } else {

                        mImageView.setVisibility(View.VISIBLE);
                        mImageView.setImageDrawable(drawable);
                    }
                } else {

                    // This fallback runs when there is no readable path or the scaled load
                    // returned null. It reads the full bitmap from the URI through the content
                    // resolver.
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), media.getUri());
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);

                        if (media.isGif()) {

                            animatedImageView.setVisibility(View.VISIBLE);

                            // try-with-resources closes the stream once the movie has been
                            // decoded.
                            try (InputStream inputStream = getContentResolver().openInputStream(media.getUri())) {
                                animatedImageView.setMovie(Movie.decodeStream(inputStream), bitmapDrawable.getBitmap().getWidth(),
                                        bitmapDrawable.getBitmap().getHeight(), new float[8]);
                            }

                        } else {

                            mImageView.setVisibility(View.VISIBLE);
                            mImageView.setImageDrawable(bitmapDrawable);
                        }
                    } catch (Exception exception) {
                        Log.e(LOG_TAG, "Cannot load bitmap for " + media + ": " + exception);

                    } catch (OutOfMemoryError exception) {
                        Log.e(LOG_TAG, "Cannot load bitmap for " + media + ": " + exception);
                    }
                }
            }

            // Reached for any media, including one that is neither video nor image; such media
            // shows only the message field and send button.
            mMessageEditText.setVisibility(View.VISIBLE);
            mSendImageView.setVisibility(View.VISIBLE);

        } else {

            if (mVideoSurfaceView != null) {
                mVideoSurfaceView.setVisibility(View.GONE);
            }

            mPlayImageView.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);
            animatedImageView.setVisibility(View.GONE);
            mMessageEditText.setVisibility(View.GONE);
            mSendImageView.setVisibility(View.GONE);
        }
    }

    //
    // Override Activity methods
    //

    /**
     * Initialize the activity.
     *
     * - read the selected media URI from the intent,
     * - initialize the activity UI components and prepare the media
     *
     * @param savedInstanceState contains the activity's previously saved state or null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without the URI extra, mSelectedUri stays null and the activity finishes before any view
        // is built.
        Intent intent = getIntent();
        if (intent.hasExtra("org.evroren.device.android.twinme.SelectedUri")) {

            String uriString = intent.getStringExtra("org.evroren.device.android.twinme.SelectedUri");
            System.out.println("jordan " + uriString);
            mSelectedUri = Uri.parse(uriString);
        }

        if (mSelectedUri == null) {

            finish();

        } else {

            setupViews();

            prepareMedia();
        }
    }

    /** The picked media, its player when it is a video, and the views that show them. */
    private FileInfo media;
    /**
     * Non-null only for a video whose data source was set. onDestroy releases it and clears it.
     */
    private MediaPlayer mediaPlayer;
    private Uri mSelectedUri;
    private ImageView mImageView;
    private AnimatedImageView animatedImageView;
    private SurfaceView mVideoSurfaceView;
    private ImageView mPlayImageView;
    private EditText mMessageEditText;
    private View mSendImageView;
    private View mOptionsBackground;
    private MenuSendOptionView mSendOptionMenu;
    private MenuSelectValueView mTimeoutMenu;
    /** The send options: copy forbidden, expiry, and its delay in seconds. */
    private boolean protectEnabled;
    private boolean expireEnabled;
    /**
     * The delay in seconds. It stays 0 until the timeout menu or the first expiry toggle sets it,
     * and it is sent as a long.
     */
    private int expireTimeout;

    /**
     * The system bars are hidden while the screen is full screen.
     */
    public void setFullscreen(boolean fullscreen) {

        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (fullscreen) {
            controller.hide(WindowInsetsCompat.Type.systemBars());
        } else {
            controller.show(WindowInsetsCompat.Type.systemBars());
        }
    }

    /**
     * Sends the media after the checks of the preview screens.
     */
    public void sendMedia() {

        // Closing first leaves no options menu open when sendPreview runs.
        closeMenus();
        sendPreview();
    }

    /**
     * The send options open over the preview.
     */
    public void openSendOptionMenu() {

        prepareMenu();
        mOptionsBackground.setVisibility(View.VISIBLE);
        mSendOptionMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Called by sendMedia and by a tap on the overlay behind the menus.
     */
    public void closeMenus() {

        mTimeoutMenu.setVisibility(View.INVISIBLE);
        mSendOptionMenu.setVisibility(View.INVISIBLE);
        mOptionsBackground.setVisibility(View.GONE);
    }

    /**
     * The conversation gets the media with the message and the send options, as from the file
     * preview; a media that can't be copied for the sending closes the screen with nothing.
     */
    @Override
    public void onSendConfirmed() {

        // A FileInfo without a file is copied to the cache first. A null copy finishes the
        // activity with no result set, which the caller receives as RESULT_CANCELED.
        FileInfo file = media.file != null ? media : media.copyToCache(this);
        if (file == null) {
            finish();
            return;
        }
        ArrayList<FileInfo> files = new ArrayList<>();
        files.add(file);
        Intent intent = new Intent();
        intent.putExtra("org.evroren.device.android.twinme.SelectedFiles", files);
        intent.putExtra("org.evroren.device.android.twinme.TextMessage", mMessageEditText.getText().toString());
        // Protect means copying is forbidden, hence the negation. The timeout is widened to long
        // for its extra.
        intent.putExtra("org.evroren.device.android.twinme.AllowCopyFile", !protectEnabled);
        intent.putExtra("org.evroren.device.android.twinme.AllowEphemeral", expireEnabled);
        intent.putExtra("org.evroren.device.android.twinme.ExpireTimeout", (long) expireTimeout);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSendCancelled() {

        // Sets canSend back to true after the confirmation is declined.
        canSend = true;
    }

    /**
     * A prepared video waits for a touch on the play icon.
     */
    @Override
    public void onPrepared(MediaPlayer player) {

        // The resize is skipped when there is no surface view. Because a freshly prepared player
        // is not playing, updatePreview then shows the play icon.
        if (mVideoSurfaceView != null) {
            resizeVideoSurface();
        }
        updatePreview();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {

        Log.d(LOG_TAG, "Media player error " + what + " " + extra);
        mPlayImageView.setVisibility(View.GONE);
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer player) {

        // Showing the icon again lets a touch call start, which replays a completed video from the
        // beginning.
        mPlayImageView.setVisibility(View.VISIBLE);
    }

    /**
     * A delay chosen in the timeout menu.
     */
    @Override
    public void onEventReceived(SpaceTimeoutInfo info) {

        // The delay is stored whether or not expiry is on. The result carries it separately from
        // the AllowEphemeral flag.
        expireTimeout = info.duration;
        mSendOptionMenu.updateTimeout(info.label);
        mTimeoutMenu.closeMenu();
    }

    @Override
    public void onFinished() {

        mTimeoutMenu.setVisibility(View.INVISIBLE);
    }

    /**
     * The timeout menu has only delays, which onEventReceived hears.
     */
    @Override
    public void setMode(int mode) {
    }

    @Override
    protected void onDestroy() {

        // The player is released before the base class teardown runs.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        super.onDestroy();
    }
}

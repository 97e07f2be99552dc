/*
 * Runs the full-screen video call screen on top of AbstractCallActivity: the remote stream fills
 * the screen, the local camera sits in a draggable tile, and ringing, accept/decline and in-call
 * controls sit above both. setupViews builds and styles the views and then sets viewsCreated;
 * until then the state, camera-mute and camera-switch callbacks do nothing. Once the call reaches
 * a video state, attachVideoRenderers moves the renderers owned by CallService into this layout.
 * onGlobalLayout keeps the preview overlay aligned with the tile, asks once for camera and
 * microphone access, and starts the call when canStartCall holds. Single taps toggle the controls,
 * pinches and the zoom bar or buttons set a 0 to 100 zoom for the camera manager, and a dragged
 * tile snaps to the nearest corner; shown or used controls hide after four seconds through one
 * shared Handler runnable.
 */
package org.evroren.twinme.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.percentlayout.widget.PercentRelativeLayout;

import mobi.skred.app.R;

import unnamed.CallState;
import unnamed.TerminateReason;
import org.evroren.twinme.services.CallService;
import org.evroren.twinme.services.CallService.CameraFacing;
import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.PercentFrameLayout;
import org.evroren.twinme.utils.SeekBar;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

import unnamed.Theme;
import views.PreviewOverlayView;
import unnamed.TwinmeActivity;

/**
 * Listens to global layout passes of both the local video layout and the call animation view, so
 * onGlobalLayout runs after every relayout of either and must stay cheap and idempotent.
 */
public class VideoCallActivity extends AbstractCallActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Set at the end of setupViews. The callbacks below return early until then, because they touch
     * views that do not exist before it.
     */
    private boolean viewsCreated = false;

    /**
     * Camera mute icon; toggleCameraMute and onCameraMuteUpdate swap it between the on and off
     * drawables and keep it in step with cameraMuted.
     */
    private ImageView cameraMuteImageView;
    /**
     * Together with zoomView and backClickableView this forms the controls group that
     * setControlsVisible shows and hides as one unit.
     */
    private View menuView;
    private SeekBar zoomSeekBar;
    private View zoomView;

    /**
     * Container the local renderer is added to. It is the view that is dragged and snapped to
     * corners, and its size drives the overlay bounds.
     */
    private ViewGroup localVideoView;
    /**
     * Percentage layouts; attachVideoRenderers resets both positions, and onConfigurationChanged
     * also resets the local one on rotation.
     */
    private PercentFrameLayout localVideoLayout;
    private PercentFrameLayout remoteVideoLayout;

    /**
     * Overlay over the local tile. Each drag or snap of localVideoView applies the same
     * displacement to it, so the two stay aligned.
     */
    private PreviewOverlayView previewView;
    /**
     * Both renderers come from CallService and stay null until attachVideoRenderers finds both.
     * The layout, drag and corner code check localRenderer first and skip their work while it is
     * null.
     */
    private SurfaceViewRenderer localRenderer;
    private SurfaceViewRenderer remoteRenderer;
    private View avatarBorderView;
    private ImageView avatarImageView;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    private boolean controlsVisible = false;
    private boolean cameraMuted = false;

    private boolean permissionsRequested = false;
    private boolean permissionsGranted = false;

    /**
     * Created with the activity, so it posts to the looper of the thread that builds the activity;
     * every delayed hide of the controls goes through it.
     */
    private final Handler handler = new Handler();
    /**
     * A single runnable instance, so that removeCallbacks in scheduleHideControls can cancel the
     * hide that is still pending.
     */
    private final Runnable hideControlsRunnable = () -> VideoCallActivity.this.hideControls();

    /**
     * Gaps kept between the snapped tile and the screen edges, in pixels. They are set in
     * setupViews and swapped on rotation.
     */
    private float horizontalMargin;
    private float verticalMargin;

    /**
     * Difference between the view position and the raw finger position at touch down. It lets a
     * drag keep the point where the tile was grabbed.
     */
    private float viewDragOffsetX;
    private float viewDragOffsetY;
    private float previewDragOffsetX;
    private float previewDragOffsetY;

    /**
     * Tile size last used to set the overlay bounds. Starting at 0, the first non-empty layout
     * always triggers a resync.
     */
    private int lastVideoWidth = 0;
    private int lastVideoHeight = 0;
    /**
     * Current camera zoom. Every writer clamps it to 0 to 100 before it is shown on the seek bar
     * or cast to int for the camera.
     */
    private float zoomValue = 0f;

    //
    // Override Activity methods
    //

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any other orientation value leaves the layout and margins unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // The percentage values of the portrait position are swapped here, so the tile keeps
            // the same size relative to the rotated screen.
            localVideoLayout.setPosition(2, 70, 19, 25);
            // Works out to 5 percent of DISPLAY_WIDTH; for example 1080 - (756 + 270) = 54 pixels.
            // In landscape this gap applies to the vertical axis.
            verticalMargin = (float) (Theme.DISPLAY_WIDTH - (Theme.DISPLAY_WIDTH * 0.7 + Theme.DISPLAY_WIDTH * 0.25));
            horizontalMargin = (float) (Theme.DISPLAY_HEIGHT * 2.0f / 100.0);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Portrait values match the ones setupViews and attachVideoRenderers use, so a
            // rotation back restores the start layout.
            localVideoLayout.setPosition(70, 2, 25, 19);
            horizontalMargin = (float) (Theme.DISPLAY_WIDTH - (Theme.DISPLAY_WIDTH * 0.7 + Theme.DISPLAY_WIDTH * 0.25));
            verticalMargin = (float) (Theme.DISPLAY_HEIGHT * 2.0f / 100.0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();

        // Both are set before super.onCreate so they are already in place during base class
        // creation. setupViews picks its name and message views from videoBell.
        callRunning = true;
        videoBell = intent.getBooleanExtra("org.evroren.device.android.twinme.VideoBell", false);

        super.onCreate(savedInstanceState);
    }

    //
    // Implement ViewTreeObserver.OnGlobalLayoutListener Interface
    //

    @Override
    public void onGlobalLayout() {

        // Runs only once a renderer is attached and the tile has changed size, for example after a
        // rotation or after the first layout following attach.
        if (localRenderer != null && (lastVideoWidth != localVideoView.getWidth() || lastVideoHeight != localVideoView.getHeight())) {
            lastVideoWidth = localVideoView.getWidth();
            lastVideoHeight = localVideoView.getHeight();

            // The overlay is reset to the origin first, because setVideoBounds takes the tile's
            // layout box and an older drag offset would shift it.
            previewView.setX(0);
            previewView.setY(0);

            previewView.setVideoBounds(localVideoView.getLeft(), localVideoView.getTop(), localVideoView.getWidth(), localVideoView.getHeight());

            // Setting x and y to the layout left and top clears any translation left over from a
            // drag, so the tile and the overlay start from the same unmoved box.
            localVideoView.setX(localVideoView.getLeft());
            localVideoView.setY(localVideoView.getTop());
        }

        // The flag makes the permission check run only on the first layout pass, even though this
        // listener fires many times.
        if (!permissionsRequested) {
            permissionsRequested = true;
            // When checkPermissions returns false, permissionsGranted stays false and the call can
            // only start from onPermissionsResult.
            if (checkPermissions(new TwinmeActivity.Permission[]{TwinmeActivity.Permission.CAMERA, TwinmeActivity.Permission.RECORD_AUDIO})) {
                permissionsGranted = true;
                if (canStartCall()) {
                    startCall();
                }
            }
        }

        if (callAnimationView != null && avatarBorderView != null) {
            // Centers the pulse view vertically on the avatar. For example, with a 300 pixel pulse
            // and a 200 pixel avatar at y 500, the offset is 100 and the pulse goes to y 450.
            float offset = callAnimationView.getHeight() - avatarBorderView.getHeight();
            callAnimationView.setY(avatarBorderView.getY() - offset *.5f);

            // pulseAnimatorSet doubles as an "already started" flag, so the pulse starts at most
            // once per activity.
            if (pulseAnimatorSet == null && !pulseAnimationStopped && contactLoaded &&
                    callState != CallState.IN_CALL) {

                startAvatarAnimation();
                callAnimationView.startPulse();
            }
        }
    }

    @Override
    protected boolean canStartCall() {
        // Both the layout path and the permission result path use this. Whichever of them runs
        // once permissions, contact and a ready connection are all present is the one that starts
        // the call.
        return permissionsGranted && contactLoaded && callConnection != null && callConnection.isReady();
    }

    @Override
    public void onPermissionsResult(TwinmeActivity.Permission[] permissions) {

        // Each permission listed in the array counts as granted. An empty array leaves both flags
        // false and takes the refusal path.
        boolean cameraGranted = false;
        boolean micGranted = false;
        for (TwinmeActivity.Permission p : permissions) {
            switch (p) {
                case CAMERA:
                    cameraGranted = true;
                    break;
                case RECORD_AUDIO:
                    micGranted = true;
                    break;
            }
        }

        // Missing either permission ends the call as NOT_AUTHORIZED before the dialog is shown, so
        // the call never starts without camera and microphone.
        if (!cameraGranted || !micGranted) {

            terminateCall(TerminateReason.NOT_AUTHORIZED, false);

            String message = getString(R.string.application_denied_permissions);
            // The zero delay is passed as it stands; confirming the dialog closes the activity.
            showMessage(message, 0L, new TwinmeActivity.DialogAction(R.string.application_ok) {
                @Override
                public void onConfirm() {
                    finish();
                }
            });

            return;
        }

        // Both permissions are present. The call starts now only if contact and connection are
        // already ready; otherwise a later layout pass can start it.
        permissionsGranted = true;
        if (canStartCall()) {
            startCall();
        }
    }

    @Override
    protected void toggleMicrophone() {

        super.toggleMicrophone();

        // Using a control while the controls are shown restarts the four-second hide timer, so
        // they do not vanish mid-use.
        if (controlsVisible) {
            scheduleHideControls();
        }
    }

    @Override
    protected void toggleSpeaker() {

        super.toggleSpeaker();

        if (controlsVisible) {
            scheduleHideControls();
        }
    }

    @Override
    protected void updateCallInfo() {
        super.updateCallInfo();

        // Nothing happens before setupViews has run or while there is no call object.
        if (viewsCreated && callConnection != null) {
            // The avatar is shown only for non-bell calls that are still ringing, accepted or
            // being placed, and only once the contact's avatar bitmap is loaded.
            if (!videoBell && (callState == CallState.ACCEPTED_INCOMING_CALL || callState == CallState.INCOMING_CALL || callState == CallState.OUTGOING_CALL) && contactAvatar != null) {

                avatarBorderView.setVisibility(View.VISIBLE);
                avatarImageView.setImageBitmap(contactAvatar);
            }
            // Name and status stay visible until the call is in progress; this method never hides
            // them, and onCallStateChanged hides their parent content view instead.
            if (callState != CallState.IN_CALL) {
                callStatusView.setVisibility(View.VISIBLE);
                callerNameView.setVisibility(View.VISIBLE);
            }
            if (contactName != null) {
                callerNameView.setText(contactName);
            }
            contentView.setVisibility(View.VISIBLE);
            // A paused local video hides both the tile and its overlay; otherwise the overlay is
            // shown and redrawn.
            if (callConnection.isVideoPaused()) {
                localVideoLayout.setVisibility(View.GONE);
                previewView.setVisibility(View.GONE);

            } else {
                previewView.setVisibility(View.VISIBLE);
                previewView.redraw();
            }
        }
    }

    @Override
    protected void onCallStateChanged() {

        // This returns before super, so the base class also skips its state handling while the
        // views do not exist yet.
        if (!viewsCreated) {
            return ;
        }

        super.onCallStateChanged();

        // Video states swap the ringing screen for the video views; TERMINATED brings the ringing
        // screen back. Other states only get the base handling.
        switch (callState) {
            case INCOMING_VIDEO_CALL:
            case IN_VIDEO_BELL:
            case IN_CALL:

                backgroundView.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);

                // Rotation is allowed only once video is showing; onConfigurationChanged then
                // moves the tile and swaps the margins.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                // Controls appear automatically only for a running call, not for an incoming video
                // call or a video bell.
                if (callState == CallState.IN_CALL) {
                    setControlsVisible(true);
                }

                // Attaching can happen on each entry to these states; attachVideoRenderers
                // detaches each renderer from its old parent first, so repeated calls do not fail.
                attachVideoRenderers();

                // The tile is shown only when a renderer was attached and the local video is not
                // paused.
                if (localRenderer != null && callConnection != null && !callConnection.isVideoPaused()) {
                    localVideoLayout.setVisibility(View.VISIBLE);
                    localRenderer.setVisibility(View.VISIBLE);
                }

                if (callConnection != null && callConnection.isVideoPaused()) {
                    previewView.setVisibility(View.GONE);
                }
                break;

            case TERMINATED:

                // Hiding the controls also leaves controlsVisible false, so a later tap state
                // starts from hidden.
                previewView.setVisibility(View.GONE);

                setControlsVisible(false);

                backgroundView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    @SuppressLint({"InlinedApi", "ClickableViewAccessibility"})
    protected void setupViews() {

        // Turn on the screen if the phone was locked and start this activity above the lock screen.
        Window window = getWindow();
        // These flags turn the screen on, keep it on and show the activity over the lock screen,
        // so an incoming call can be seen on a locked phone.
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        window.setAttributes(params);

        // Theme.setup runs before setContentView and before any Theme constant is read below.
        Theme.setup(this, getTwinmeApplication());

        setContentView(R.layout.video_call_activity);

        //
        // Main View: at the top, back button
        //

        loadingIndicator = findViewById(R.id.video_call_activity_progress_bar);

        backClickableView = findViewById(R.id.video_call_activity_back_clickable_view);
        backClickableView.setOnClickListener(this::onBackViewClick);

        backgroundView = findViewById(R.id.video_call_activity_background_view);
        backgroundView.setBackgroundColor(Theme.BACKGROUND_COLOR);

        //
        // Main View: remote view with gesture listener
        //

        remoteVideoLayout = findViewById(R.id.video_call_activity_remote_video_layout);
        // The remote video fills the whole screen, 0 to 100 percent on both axes.
        remoteVideoLayout.setPosition(0, 0, 100, 100);
        // Taps and pinches on the remote video go to these two detectors through
        // onRemoteVideoTouch.
        gestureDetector = new GestureDetector(this, new SingleTapListener());
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());
        remoteVideoLayout.setOnTouchListener(this::onRemoteVideoTouch);

        //
        // Main View: local video layout in top right corner with gesture listener
        //

        localVideoLayout = findViewById(R.id.video_call_activity_local_video_layout);
        // Start position of the tile in portrait. The margins below are computed the same way as
        // in onConfigurationChanged for portrait.
        localVideoLayout.setPosition(70, 2, 25, 19);
        localVideoView = findViewById(R.id.video_call_activity_local_video_view);
        horizontalMargin = (float) (Theme.DISPLAY_WIDTH - (Theme.DISPLAY_WIDTH * 0.7 + Theme.DISPLAY_WIDTH * 0.25));
        verticalMargin = (float) (Theme.DISPLAY_HEIGHT * 2.0f / 100.0);
        // Touches on the tile drive the drag and snap logic in onLocalVideoTouch.
        localVideoView.setOnTouchListener(this::onLocalVideoTouch);


        // The overlay is added by code on top of the main view. It is moved together with the
        // local tile and also shared with the base class through previewOverlayView.
        previewView = new PreviewOverlayView(getBaseContext());
        // The overlay starts hidden; updateCallInfo and onCallStateChanged show it once video
        // runs.
        previewView.setVisibility(View.GONE);
        previewOverlayView = previewView;

        RelativeLayout mainView = findViewById(R.id.video_call_activity_view);
        mainView.addView(previewView);

        // Registers onGlobalLayout, which keeps the overlay bounds in step with the tile size
        // after layout changes.
        localVideoLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        //
        // Main View: avatar, name...
        //

        contentView = findViewById(R.id.video_call_activity_content_view);

        avatarBorderView = findViewById(R.id.video_call_activity_avatar_border_view);
        avatarImageView = findViewById(R.id.video_call_activity_avatar_view);
        callAnimationView = findViewById(R.id.video_call_activity_animation_view);
        // The same listener is added a second time on the animation view, so the pulse position is
        // updated after that view is measured as well.
        callAnimationView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Only an incoming video bell uses the second name and message views, with the fonts
        // swapped so the message is the title. All other cases use the first pair.
        if (callState == CallState.INCOMING_CALL || callState == CallState.INCOMING_VIDEO_CALL) {

            if (videoBell) {
                callerNameView = findViewById(R.id.video_call_activity_name2_view);
                callerNameView.setTypeface(Theme.FONT_SUBTITLE.typeface);
                callerNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_SUBTITLE.size);
                callerNameView.setTextColor(Theme.TEXT_COLOR);

                callStatusView = findViewById(R.id.video_call_activity_message2_view);
                callStatusView.setTypeface(Theme.FONT_TITLE.typeface);
                callStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_TITLE.size);
                callStatusView.setTextColor(Theme.TEXT_COLOR);

            } else {
                callerNameView = findViewById(R.id.video_call_activity_name1_view);
                callerNameView.setTypeface(Theme.FONT_TITLE.typeface);
                callerNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_TITLE.size);
                callerNameView.setTextColor(Theme.TEXT_COLOR);

                callStatusView = findViewById(R.id.video_call_activity_message1_view);
                callStatusView.setTypeface(Theme.FONT_SUBTITLE.typeface);
                callStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_SUBTITLE.size);
                callStatusView.setTextColor(Theme.TEXT_COLOR);
            }

        } else {
            callerNameView = findViewById(R.id.video_call_activity_name1_view);
            callerNameView.setTypeface(Theme.FONT_TITLE.typeface);
            callerNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_TITLE.size);
            callerNameView.setTextColor(Theme.TEXT_COLOR);

            callStatusView = findViewById(R.id.video_call_activity_message1_view);
            callStatusView.setTypeface(Theme.FONT_SUBTITLE.typeface);
            callStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_SUBTITLE.size);
            callStatusView.setTextColor(Theme.TEXT_COLOR);
        }

        //
        // Main View: bottom menu
        //

        menuView = findViewById(R.id.video_call_activity_menu_view);
        // Menu size comes from a 750 by 250 reference scaled by the theme ratios, and it sits 46
        // reference units above the bottom, centred.
        PercentRelativeLayout.LayoutParams menuLayoutParams = new PercentRelativeLayout.LayoutParams((int) (750f * Theme.WIDTH_RATIO), (int) (250f * Theme.HEIGHT_RATIO));
        menuLayoutParams.bottomMargin = (int) (46f * Theme.HEIGHT_RATIO);
        menuLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        menuLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        menuView.setLayoutParams(menuLayoutParams);
        // Brought to the front so the buttons sit above the video surfaces and the overlay added
        // earlier.
        menuView.bringToFront();

        replyActionView = findViewById(R.id.video_call_activity_action_view);
        ViewGroup.LayoutParams actionParams = replyActionView.getLayoutParams();
        // Room for four square action buttons in one row. The existing layout params object is
        // changed in place before the first layout.
        actionParams.height = ACTION_BUTTON_SIZE;
        actionParams.width = ACTION_BUTTON_SIZE * 4;

        findViewById(R.id.video_call_activity_switch_camera_view).setOnClickListener(this::onSwitchCameraClick);
        CircularImageView switchCameraBackgroundView = findViewById(R.id.video_call_activity_switch_camera_background_view);
        switchCameraBackgroundView.setAppearance(this, Theme.SHADOW_DESCRIPTOR, new Theme.CircularImageDescriptor(buttonBackgroundColor, 0.5f, 0.5f, Theme.SHADOW_DESCRIPTOR.radius));

        findViewById(R.id.video_call_activity_micro_mute_view).setOnClickListener(this::onMicroMuteClick);
        microMuteBackground = findViewById(R.id.video_call_activity_micro_mute_background_view);
        microMuteBackground.setAppearance(this, Theme.SHADOW_DESCRIPTOR, new Theme.CircularImageDescriptor(buttonBackgroundColor, 0.5f, 0.5f, Theme.SHADOW_DESCRIPTOR.radius));
        microMuteImage = findViewById(R.id.video_call_activity_micro_mute_image_view);

        findViewById(R.id.video_call_activity_camera_mute_view).setOnClickListener(this::onCameraMuteClick);
        CircularImageView cameraMuteBackgroundView = findViewById(R.id.video_call_activity_camera_mute_background_view);
        cameraMuteBackgroundView.setAppearance(this, Theme.SHADOW_DESCRIPTOR, new Theme.CircularImageDescriptor(buttonBackgroundColor, 0.5f, 0.5f, Theme.SHADOW_DESCRIPTOR.radius));
        cameraMuteImageView = findViewById(R.id.video_call_activity_camera_mute_image_view);

        findViewById(R.id.video_call_activity_speaker_on_view).setOnClickListener(this::onSpeakerClick);
        speakerOnBackground = findViewById(R.id.video_call_activity_speaker_on_background_view);
        speakerOnBackground.setAppearance(this, Theme.SHADOW_DESCRIPTOR, new Theme.CircularImageDescriptor(buttonBackgroundColor, 0.5f, 0.5f, Theme.SHADOW_DESCRIPTOR.radius));
        loudspeakerView = findViewById(R.id.video_call_activity_speaker_on_image_view);

        //
        // Main View: Accept/Decline/Cancel/Hangup buttons
        //

        answerCallView = findViewById(R.id.video_call_activity_answer_call_view);
        ViewGroup.LayoutParams layoutParams = answerCallView.getLayoutParams();
        // The answer row height is dimensionPixelHeightCalls from the base class; the cancel row
        // copies it below.
        layoutParams.height = dimensionPixelHeightCalls;

        View acceptButtonView = findViewById(R.id.video_call_activity_accept_button_view);
        acceptButtonView.setOnClickListener(new AbstractCallActivity.AcceptButtonListener());

        GradientDrawable acceptButtonBackground = new GradientDrawable();
        acceptButtonBackground.mutate();
        acceptButtonBackground.setColor(Theme.ACCEPT_COLOR);
        acceptButtonBackground.setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(acceptButtonView, acceptButtonBackground);
        // Half of AVATAR_HEIGHT_ANIMATION times the system display density. The same radius is used
        // for all four call buttons.
        float radius = AVATAR_HEIGHT_ANIMATION / 2.0f * Resources.getSystem().getDisplayMetrics().density;
        acceptButtonBackground.setCornerRadius(radius);

        TextView acceptLabelView = findViewById(R.id.video_call_activity_accept_label_view);
        acceptLabelView.setTypeface(Theme.FONT_BUTTON.typeface);
        acceptLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_BUTTON.size);
        acceptLabelView.setTextColor(Theme.TEXT_COLOR);

        View declineButtonView = findViewById(R.id.video_call_activity_decline_button_view);
        declineButtonView.setOnClickListener(new AbstractCallActivity.DeclineButtonListener());

        GradientDrawable declineButtonBackground = new GradientDrawable();
        declineButtonBackground.mutate();
        declineButtonBackground.setColor(Theme.DECLINE_COLOR);
        declineButtonBackground.setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(declineButtonView, declineButtonBackground);
        declineButtonBackground.setCornerRadius(radius);

        TextView declineLabelView = findViewById(R.id.video_call_activity_decline_label_view);
        declineLabelView.setTypeface(Theme.FONT_BUTTON.typeface);
        declineLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_BUTTON.size);
        declineLabelView.setTextColor(Theme.TEXT_COLOR);

        cancelCallView = findViewById(R.id.video_call_activity_cancel_view_container);
        ViewGroup.LayoutParams cancelParams = cancelCallView.getLayoutParams();
        // The cancel container takes the same height as the answer container,
        // dimensionPixelHeightCalls.
        cancelParams.height = layoutParams.height;

        View cancelButtonView = findViewById(R.id.video_call_activity_cancel_button_view);
        cancelButtonView.setOnClickListener(new AbstractCallActivity.CancelButtonListener());

        GradientDrawable cancelButtonBackground = new GradientDrawable();
        cancelButtonBackground.mutate();
        cancelButtonBackground.setColor(Theme.DECLINE_COLOR);
        cancelButtonBackground.setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(cancelButtonView, cancelButtonBackground);
        cancelButtonBackground.setCornerRadius(radius);

        TextView cancelLabelView = findViewById(R.id.video_call_activity_cancel_label_view);
        cancelLabelView.setTypeface(Theme.FONT_BUTTON.typeface);
        cancelLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_BUTTON.size);
        cancelLabelView.setTextColor(Theme.TEXT_COLOR);

        ViewGroup.LayoutParams hangupParams = findViewById(R.id.video_call_activity_hangup_view_container).getLayoutParams();
        // The hangup row uses AVATAR_HEIGHT_ANIMATION as its height, the same value the button
        // corner radius is based on.
        hangupParams.height = AVATAR_HEIGHT_ANIMATION;

        View hangupButtonView = findViewById(R.id.video_call_activity_hangup_button_view);
        hangupButtonView.setOnClickListener(new AbstractCallActivity.HangupButtonListener());

        GradientDrawable hangupButtonBackground = new GradientDrawable();
        hangupButtonBackground.mutate();
        hangupButtonBackground.setColor(Theme.DECLINE_COLOR);
        hangupButtonBackground.setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(hangupButtonView, hangupButtonBackground);
        hangupButtonBackground.setCornerRadius(radius);

        callTimerView = findViewById(R.id.video_call_activity_chronometer_view);
        callTimerView.setTypeface(Theme.FONT_BUTTON.typeface);
        callTimerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_BUTTON.size);

        zoomView = findViewById(R.id.video_call_activity_zoom_view);

        zoomSeekBar = findViewById(R.id.video_call_activity_zoom_seekbar);
        // Dragging on the seek bar sets the zoom directly from the finger's y position.
        zoomSeekBar.setOnTouchListener(this::onZoomBarTouch);

        Button zoomInButton = findViewById(R.id.video_call_activity_zoom_in_button);
        zoomInButton.setTypeface(Theme.FONT_ZOOM.typeface);
        zoomInButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_ZOOM.size);
        zoomInButton.setOnClickListener(this::onZoomInClick);

        Button zoomOutButton = findViewById(R.id.video_call_activity_zoom_out_button);
        zoomOutButton.setTypeface(Theme.FONT_ZOOM.typeface);
        zoomOutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_ZOOM.size);
        zoomOutButton.setOnClickListener(this::onZoomOutClick);

        //
        // Main View: Terminated view with close button
        //

        closeView = findViewById(R.id.video_call_activity_close_view);

        terminatedView = findViewById(R.id.video_call_activity_terminated_view);
        terminatedView.setTypeface(Theme.FONT_TITLE.typeface);
        terminatedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_TITLE.size);
        terminatedView.setTextColor(Theme.TEXT_COLOR);

        viewsCreated = true;
    }

    @Override
    protected void onCameraMuteUpdate(Intent intent) {

        if (!viewsCreated) {
            return;
        }

        // The icon changes only when the service state differs from cameraMuted. After
        // toggleCameraMute has already flipped the flag, a matching update is a no-op.
        boolean cameraMuteState = intent.getBooleanExtra("cameraMuteState", false);
        if (cameraMuteState != cameraMuted) {
            cameraMuted = cameraMuteState;

            if (!cameraMuteState) {
                cameraMuteImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.video_mute_action_off, null));
                cameraMuted = false;

            } else {
                cameraMuteImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.video_mute_action_on, null));
                cameraMuted = true;
            }
        }
    }

    @Override
    public void updateCameraState(Intent intent) {

        if (!viewsCreated) {
            return;
        }

        // The camera facing sent by the service is stored in the base cameraState field.
        CameraFacing cameraPosition = (CameraFacing) intent.getSerializableExtra("cameraState");
        cameraState = cameraPosition;

        // A camera switch resets the zoom.
        zoomValue = 0;
        zoomSeekBar.setZoomValue(0);
        zoomSeekBar.refresh();

        if (localRenderer != null) {
            // Only the front camera is mirrored; the mirror is skipped while no renderer is
            // attached.
            localRenderer.setMirror(cameraPosition == CameraFacing.FRONT);
        }
    }

    private void onBackViewClick(View view) {

        handleBackClick();
    }

    private void onCameraMuteClick(View view) {

        toggleCameraMute();
    }

    private void onSwitchCameraClick(View view) {

        switchCamera();
    }

    private void onMicroMuteClick(View view) {

        toggleMicrophone();
    }

    private void onSpeakerClick(View view) {

        toggleSpeaker();
    }

    private void onZoomInClick(View view) {

        // Steps the zoom up by 10 from the bar's value. For example 95 becomes 105, which is
        // clamped to 100.
        zoomValue = zoomSeekBar.getZoomValue() + 10;

        if (zoomValue >= 100) {
            zoomValue = 100;

        } else if (zoomValue <= 0) {
            zoomValue = 0;
        }

        zoomSeekBar.setZoomValue(zoomValue);
        zoomSeekBar.refresh();
        if (hasCamera) {
            getTwinmeContext().getCameraManager().setZoom((int) zoomValue);
        }
    }

    private void onZoomOutClick(View view) {

        // Steps the zoom down by 10; for example 5 becomes -5, which is clamped to 0.
        zoomValue = zoomSeekBar.getZoomValue() - 10;

        if (zoomValue >= 100) {
            zoomValue = 100;

        } else if (zoomValue <= 0) {
            zoomValue = 0;
        }

        zoomSeekBar.setZoomValue(zoomValue);
        zoomSeekBar.refresh();
        if (hasCamera) {
            getTwinmeContext().getCameraManager().setZoom((int) zoomValue);
        }
    }

    private boolean onZoomBarTouch(View view, MotionEvent motionEvent) {

        // Touching the bar shows the controls, so the bar does not hide while in use; if they are
        // already shown, the hide timer is not restarted.
        setControlsVisible(true);

        //get value based on Y position

        float value = 100 - ((motionEvent.getY() * 100) / zoomSeekBar.getMHeight());
        // The top of the bar is 100 and the bottom is 0. For example, with a bar 400 high a touch
        // at y 100 gives 100 - 25 = 75. Touches outside the bar give values beyond the range,
        // which are clamped.
        zoomValue = value;

        if (zoomValue >= 100) {
            zoomValue = 100;

        } else if (zoomValue <= 0) {
            zoomValue = 0;
        }

        zoomSeekBar.setZoomValue(zoomValue);
        zoomSeekBar.refresh();

        // Without a camera, the bar still moves but the camera manager gets no zoom.
        if (hasCamera) {
            getTwinmeContext().getCameraManager().setZoom((int) zoomValue);
        }

        return true;
    }

    private boolean onLocalVideoTouch(View view, MotionEvent motionEvent) {
        // The drag moves the tile and the overlay together by the same finger offsets, so they
        // stay aligned.
        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so the offset stays valid while the view
                // itself moves under the finger.
                viewDragOffsetX = view.getX() - motionEvent.getRawX();
                viewDragOffsetY = view.getY() - motionEvent.getRawY();

                previewDragOffsetX = previewView.getX() - motionEvent.getRawX();
                previewDragOffsetY = previewView.getY() - motionEvent.getRawY();
                break;

            case MotionEvent.ACTION_UP:

                // On release, the tile snaps to the corner on its side of the screen centre.
                moveLocalVideoToCorner(true);
                break;

            case MotionEvent.ACTION_MOVE:
                // A zero duration applies the move at once, so the tile follows the finger frame
                // by frame.
                view.animate()
                        .x(motionEvent.getRawX() + viewDragOffsetX)
                        .y(motionEvent.getRawY() + viewDragOffsetY)
                        .setDuration(0)
                        .start();

                previewView.animate()
                        .x(motionEvent.getRawX() + previewDragOffsetX)
                        .y(motionEvent.getRawY() + previewDragOffsetY)
                        .setDuration(0)
                        .start();
                break;

            // Other actions, such as cancel, are not consumed and leave the tile where it was last
            // dragged.
            default:
                return false;
        }
        return true;
    }

    private boolean onRemoteVideoTouch(View view, MotionEvent motionEvent) {

        // Both detectors see every event, so a tap and a pinch can be told apart. Returning true
        // keeps the rest of the gesture coming to this view.
        gestureDetector.onTouchEvent(motionEvent);
        scaleGestureDetector.onTouchEvent(motionEvent);

        return true;
    }

    //
    // Private methods
    //

    private void startAvatarAnimation() {

        // The avatar border grows to 120 percent and back. With the 800 ms delay and one reversed
        // repeat, one cycle lasts about 800 + 2 * 1200 = 3200 ms.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.2f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.2f);
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(avatarBorderView, scaleX, scaleY);
        scaleAnimator.setDuration(1200);
        scaleAnimator.setStartDelay(800);
        scaleAnimator.setRepeatCount(1);
        scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);

        pulseAnimatorSet = new AnimatorSet();
        pulseAnimatorSet.play(scaleAnimator);
        pulseAnimatorSet.start();
        // The set is restarted from its end callback, so the pulse repeats until
        // pulseAnimationStopped is set.
        pulseAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {

                // Restart the pulse until the call is released.
                if (!pulseAnimationStopped) {
                    pulseAnimatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    /**
     * Returns -1 or +1 on each axis for the side of the screen centre where the tile's centre
     * lies. In landscape the centre coordinates are swapped to match the rotated axes. A zero
     * offset gives 0/0, which is NaN, and the int cast turns that into 0.
     */
    private Point getLocalVideoDirection() {

        float width = Theme.DISPLAY_WIDTH;
        float height = Theme.DISPLAY_HEIGHT;
        float centerX = width / 2;
        float centerY = height / 2;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            float originalWidth = centerX;
            centerX = centerY;
            centerY = originalWidth;
        }

        float dx = localVideoView.getX() + localVideoView.getWidth() / 2.0f - centerX;
        float dy = localVideoView.getY() + localVideoView.getHeight() / 2.0f - centerY;
        return new Point((int) (dx / Math.abs(dx)), (int) (dy / Math.abs(dy)));
    }

    private void moveLocalVideoToCorner(boolean animated) {

        // Without an attached renderer there is nothing to move, so the snap is skipped.
        if (localRenderer == null) {
            return;
        }
        animateLocalVideoTo(getLocalVideoDirection(), animated);
    }

    private void animateLocalVideoTo(Point direction, boolean animated) {

        if (localRenderer == null) {
            return;
        }

        float width = Theme.DISPLAY_WIDTH;
        float height = Theme.DISPLAY_HEIGHT;
        float centerX = width / 2;
        float centerY = height / 2;

        // In landscape, width, height and the centre are swapped, as in getLocalVideoDirection, so
        // the corner is computed on the rotated axes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = Theme.DISPLAY_HEIGHT;
            height = Theme.DISPLAY_WIDTH;

            float originalWidth = centerX;
            centerX = centerY;
            centerY = originalWidth;
        }

        final float marginX = horizontalMargin;
        final float marginY = verticalMargin;
        float halfVideoWidth = localVideoView.getWidth() / 2.0f;
        float halfVideoHeight = localVideoView.getHeight() / 2.0f;
        // The tile centre is placed half the free space away from the screen centre. For example,
        // with width 1080, a 270 wide tile and a 54 margin: 540 + (1080 - 270 - 108) / 2 = 891,
        // leaving 54 pixels at the right edge.
        Point destination = new Point((int) (centerX + direction.x * (width - localVideoView.getWidth() - 2.0f * marginX) / 2.0f),
                (int) (centerY + direction.y * (height - localVideoView.getHeight() - 2.0f * marginY) / 2.0f));
        // The duration follows from the distance between the tile centre and the target at 720
        // pixels per second; for example a 360 pixel move takes 500 ms.
        float deltaX = destination.x - (localVideoView.getX() + halfVideoWidth);
        float deltaY = destination.y - (localVideoView.getY() + halfVideoHeight);
        // time = distance / velocity
        int duration = (int) ((float) Math.sqrt(deltaX * deltaX + deltaY * deltaY) / 720 * 1000);

        if (!animated) {
            duration = 0;
        }

        float requestedLeft = destination.x - halfVideoWidth;
        float requestedTop = destination.y - halfVideoHeight;

        // These are the displacements of the tile. Subtracting them from the overlay position
        // moves the overlay by the same amount as the tile, so the two stay aligned.
        float newLeft = localVideoView.getX() - requestedLeft;
        float newTop = localVideoView.getY() - requestedTop;
        float newPreviewX = previewView.getX() - newLeft;
        float newPreviewY = previewView.getY() - newTop;

        // Both animations use the same duration, so the tile and the overlay arrive together.
        localVideoView.animate()
                .x(requestedLeft)
                .y(requestedTop)
                .setDuration(duration)
                .start();

        previewView.animate()
                .x(newPreviewX)
                .y(newPreviewY)
                .setDuration(duration)
                .start();
    }

    /**
     * The local icon and flag flip first, then the new state is sent to CallService, which acts on
     * the camera itself.
     */
    private void toggleCameraMute() {

        if (cameraMuted) {
            cameraMuteImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.video_mute_action_off, null));
            cameraMuted = false;

        } else {
            cameraMuteImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.video_mute_action_on, null));
            cameraMuted = true;
        }

        // The intent action and the extra both use the name cameraMute, carrying the new state.
        Intent intent = new Intent(this, CallService.class);
        intent.setAction("cameraMute");
        intent.putExtra("cameraMute", cameraMuted);
        startService(intent);

        if (controlsVisible) {
            scheduleHideControls();
        }
    }

    /**
     * The activity only asks CallService to switch; the new facing comes back through
     * updateCameraState, which also resets the zoom.
     */
    private void switchCamera() {

        Intent intent = new Intent(this, CallService.class);
        intent.setAction("switchCamera");
        startService(intent);

        if (controlsVisible) {
            scheduleHideControls();
        }
    }

    /**
     * Removing before posting keeps at most one hide pending, so each call restarts the full 4000
     * ms wait.
     */
    private void scheduleHideControls() {
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, 4000);
    }

    private void hideControls() {

        setControlsVisible(false);
    }

    private void setControlsVisible(boolean visible) {

        // Asking for the current state does nothing and does not restart the timer, so callers
        // that must extend the timer call scheduleHideControls themselves.
        if (controlsVisible == visible) {
            return;
        }
        controlsVisible = visible;

        if (visible) {
            backClickableView.setVisibility(View.VISIBLE);
            menuView.setVisibility(View.VISIBLE);
            zoomView.setVisibility(View.VISIBLE);

            // Shown controls always get a hide scheduled, so they disappear after four seconds
            // unless used.
            scheduleHideControls();

        } else {
            backClickableView.setVisibility(View.GONE);
            menuView.setVisibility(View.GONE);
            zoomView.setVisibility(View.GONE);
        }
    }

    private void attachVideoRenderers() {

        // The renderers belong to CallService and outlive this activity. If either is missing,
        // nothing is attached and the fields keep their old values.
        SurfaceViewRenderer localRenderer = CallService.getLocalRenderer();
        SurfaceViewRenderer remoteRenderer = CallService.getRemoteRenderer();

        if (localRenderer == null || remoteRenderer == null) {
            return;
        }

        this.localRenderer = localRenderer;
        this.remoteRenderer = remoteRenderer;

        // A view can have only one parent, so each renderer is removed from any earlier container
        // before addView below.
        if (localRenderer.getParent() != null) {
            ((ViewGroup) localRenderer.getParent()).removeView(localRenderer);
        }
        if (remoteRenderer.getParent() != null) {
            ((ViewGroup) remoteRenderer.getParent()).removeView(remoteRenderer);
        }

        // Attaching always puts the tile back at the portrait start position, whatever the current
        // orientation.
        localVideoLayout.setPosition(70, 2, 25, 19);
        remoteVideoLayout.setPosition(0, 0, 100, 100);

        localRenderer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        remoteRenderer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        localRenderer.setMirror(true);
        // Media overlay z-order draws the local surface above the remote one, which also uses a
        // SurfaceView.
        localRenderer.setZOrderMediaOverlay(true);

        this.localRenderer.setX(0);
        this.localRenderer.setY(0);
        this.localVideoView.setX(0);
        this.localVideoView.setY(0);

        this.localVideoView.addView(localRenderer);
        this.remoteVideoLayout.addView(remoteRenderer);

        // The remote video is cropped to fill the screen, while the local video is fitted whole
        // into the tile.
        this.remoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        this.remoteRenderer.setEnableHardwareScaler(true);
        this.remoteRenderer.setMirror(false);
        this.remoteRenderer.requestLayout();

        this.localRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        this.localRenderer.setEnableHardwareScaler(true);
        this.localRenderer.setMirror(true);
        this.localRenderer.setZOrderMediaOverlay(true);
        this.localRenderer.requestLayout();

        this.remoteVideoLayout.requestLayout();

        // This is the same resync as in onGlobalLayout. It runs here as well, because the tile
        // size can change when renderers are attached.
        if (lastVideoWidth != localVideoView.getWidth() || lastVideoHeight != localVideoView.getHeight()) {
            previewView.setX(0);
            previewView.setY(0);

            previewView.setVideoBounds(localVideoView.getLeft(), localVideoView.getTop(), localVideoView.getWidth(), localVideoView.getHeight());

            lastVideoWidth = localVideoView.getWidth();
            lastVideoHeight = localVideoView.getHeight();

            localVideoView.setX(localVideoView.getLeft());
            localVideoView.setY(localVideoView.getTop());
        }
    }

    //
    // Class SingleTapListener
    //

    private class SingleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // Taps toggle the controls only during a running call or a video bell; in other states
            // taps are consumed but do nothing.
            if (callState == CallState.IN_CALL || callState == CallState.IN_VIDEO_BELL) {
                setControlsVisible(!controlsVisible);
            }
            return true;
        }
    }

    //
    // Class ScaleListener
    //

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true accepts the pinch, so onScale receives the following scale events.
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The change of scale is added to the current zoom. A factor of 1.1 at 0 gives 10. The
            // result is clamped to 0 to 100.
            zoomValue += (detector.getScaleFactor() - 1) * 100;

            if (zoomValue >= 100) {
                zoomValue = 100;

            } else if (zoomValue <= 0) {
                zoomValue = 0;
            }

            // The controls are shown during a pinch so the bar's new value can be seen.
            zoomSeekBar.setZoomValue(zoomValue);
            setControlsVisible(true);
            zoomSeekBar.refresh();
            if (hasCamera) {
                getTwinmeContext().getCameraManager().setZoom((int) zoomValue);
            }

            return true;
        }
    }
}

/*
 * Runs the screen of a one-to-one call with video. setupViews builds every view and sets
 * viewsCreated, and most updates return early until it has run. After that the screen follows the
 * call service through intents (updateFromIntent, updateCameraState, the process methods) and
 * through refreshCallUi, which reads the service's state directly. The remote video fills the
 * screen. The local video sits in a small view that can be dragged and snaps to the nearest
 * corner, and a tap on it swaps the two. In video mode the menu hides itself after MENU_DELAY; in
 * audio-only mode it stays up. Buttons, seek bar and pinch share one zoom level clamped to 0..100.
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
import android.graphics.Bitmap;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.UUID;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.view.ViewCompat;
import androidx.percentlayout.widget.PercentRelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import unnamed.AudioSourceSelectView;
import unnamed.Theme;
import mobi.skred.app.R;
import unnamed.ErrorCode;
import unnamed.TerminateReason;
import org.evroren.twinme.calls.CallRenderers;
import org.evroren.twinme.services.CallService;
import unnamed.CallState;
import org.evroren.twinme.services.CallService.CameraFacing;
import org.evroren.twinme.ui.callActivity.AddCallParticipantActivity;
import org.evroren.twinme.ui.callActivity.CallConversationView;
import org.evroren.twinme.ui.callActivity.CallHoldView;
import org.evroren.twinme.ui.callActivity.CallMenuView;
import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.PercentFrameLayout;
import org.evroren.twinme.utils.SeekBar;
import org.evroren.evroren.util.UuidUtils;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

import widget.CallOverlayView;
import unnamed.BaseCallActivity;
import unnamed.CallActivityActions;
import unnamed.CallHoldListener;
import unnamed.Contact;
import unnamed.TwinmeActivity;
import unnamed.ActivityState;
import unnamed.BaseService;
import unnamed.CallController;
import unnamed.CallParticipantView;
import unnamed.CallScreenView;
import unnamed.CallServiceInstance;
import unnamed.AppSettings;
import unnamed.CallVideoLayout;
import unnamed.PositionedPanel;
import unnamed.ResultCode;

/**
 * Registered as the global layout listener of two views in setupViews, so onGlobalLayout runs on
 * many layout passes. It also receives the hold banner's callbacks through CallHoldListener.
 */
public class CallActivity extends AbstractCallActivity implements ViewTreeObserver.OnGlobalLayoutListener, CallServiceInstance, CallHoldListener {

    /**
     * scheduleMenuHide removes any pending hide before posting a new one, so the four seconds
     * always count from the latest menu action, not from the first.
     */
    private static final int MENU_DELAY = 4000; // in milliseconds

    //
    // Private Variables
    //

    private View menuView;
    private View zoomView;
    private View switchCameraView;
    private CallOverlayView overlayView;
    private SurfaceViewRenderer localRenderer;
    private SeekBar zoomSeekBar;
    private Button zoomOutButton;
    private Button zoomInButton;
    private ImageView localAudioMuteImage;
    private ImageView remoteAudioMuteImage;
    private ImageView cameraMuteImage;
    /**
     * The gaps kept between the snapped local view and the screen edges, used by
     * animateLocalViewTo. In portrait, on a 1080 px wide screen, horizontalMargin is 1080 - (756 +
     * 270) = 54 px, and verticalMargin on a 1920 px tall screen is 38.4 px. onConfigurationChanged
     * gives the two values to the other axis in landscape.
     */
    private float horizontalMargin;
    private float verticalMargin;
    /**
     * Offsets taken at ACTION_DOWN: each view's position minus the raw touch point. While the
     * finger moves, adding the new raw point back keeps every view at the same spot under the
     * finger, so the small video, its overlay and the mute icon move as one.
     */
    private float actionDragStartX;
    private float actionDragStartY;
    private float overlayDragStartX;
    private float overlayDragStartY;
    /**
     * The drag offset of the dragged local view itself; the two pairs above serve the overlay and
     * the mute icon.
     */
    private float dragStartX;
    private float dragStartY;

    /**
     * Set as the last step of setupViews. Intents and service callbacks can arrive before the
     * views exist, so the methods that touch views check it and return.
     */
    private boolean viewsCreated = false;
    /**
     * setMenuVisible forces it to true in audio-only mode, whatever it was asked.
     */
    public boolean menuVisible = false;
    /**
     * Follows the service's camera mute state from intents, and from the local toggle. It decides
     * the camera icon, whether switch camera and zoom show, and whether the local video is shown.
     */
    private boolean cameraMuted = false;
    /**
     * Makes the permission request in onGlobalLayout run only once, since that callback fires on
     * every layout pass of two views.
     */
    private boolean permissionsRequested = false;
    /**
     * One of the five conditions of canStartCall. It is set either when the permission check
     * passes at once or in onPermissionsResult.
     */
    private boolean permissionsGranted = false;
    /**
     * True while the local renderer fills the screen and the remote one sits in the small view. It
     * decides which of the two audio mute icons stands for the peer.
     */
    private boolean videoSwapped = false;

    /**
     * Taken once from CallService's renderers in updateCallUi; later calls reuse it.
     */
    private SurfaceViewRenderer remoteRenderer;

    @NonNull
    private final Handler handler = new Handler();

    /**
     * localVideoLayout is positioned in percent of its parent. localVideoView is the group that
     * holds the small renderer and is dragged and animated.
     */
    private PercentFrameLayout localVideoLayout;
    private PercentFrameLayout remoteVideoLayout;
    private ViewGroup localVideoView;

    /**
     * Hide the menu after 4 seconds.
     */
    @NonNull
    private final Runnable hideMenuTask = this::hideMenu;

    /**
     * menuTapDetector and scaleDetector read touches on the remote video; swapTapDetector reads
     * touches on the small local view.
     */
    private GestureDetector menuTapDetector;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector swapTapDetector;
    /**
     * Size of the small view when the overlay frame was last set. The overlay is framed again only
     * when this size changes.
     */
    private int lastLayoutWidth = 0;
    private int lastLayoutHeight = 0;
    /**
     * Shared by zoomIn, zoomOut, the seek bar and pinch. It is always clamped to 0..100 before it
     * reaches the seek bar and the camera manager, which gets it truncated to an int.
     */
    private float zoomLevel = 0.0f;

    /**
     * Request code of the screens that the call screen opens for a result.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Set while a call screen is up; the call events read it.
     */
    public static int callFlag = 0;
    public static int initialValue = 0;
    public static boolean zoomEnabled = false;
    /**
     * updateCallUi stores the remote renderer in its peerVideo once it is attached.
     */
    public final CallVideoLayout videoLayout = new CallVideoLayout();
    public final AppSettings.Toggle soundSettings = AppSettings.messageSound;

    /**
     * Recomputed by refreshCallUi as hasCamera and a video call state; startVideo sets it to
     * hasCamera.
     */
    public boolean videoEnabled;
    /**
     * Together with a terminated call state, decides whether interactionView shows; see
     * updateControls.
     */
    public boolean controlsVisible = true;
    /**
     * The first participant that updateCall saw. When it leaves, onParticipantEvent replaces it
     * with the first one left, or null.
     */
    public CallController callController;
    public BaseService baseService;
    public PositionedPanel panel;
    public ActivityState activityState;
    public ActivityState locationState;
    public View locationIndicatorView;
    public View messageIndicatorView;
    public ImageView messageButtonImage;
    public CallConversationView messagesView;
    public boolean messageAnimationStarted;
    public AnimatorSet messageAnimator;
    /**
     * Kept in step by updateCallViews: each participant still in the call gets one tile in
     * callViews.
     */
    public final ArrayList<CallController> participants = new ArrayList<>();
    public final ArrayList<CallScreenView> callViews = new ArrayList<>();
    @Nullable
    public CallScreenView callScreenView;
    /**
     * These are set at the end of setupViews to views already found there: the call view, the
     * menu, the progress bar, the status text and the loudspeaker icon.
     */
    public ViewGroup contentLayout;
    public View interactionView;
    public View certifyView;
    public View locationView;
    public ImageView locationButton;
    /** The screen's actions that its menu and views hand on, and the banner of a call on hold. */
    public CallActivityActions actions;
    public CallMenuView callMenuView;
    public CallHoldView holdView;

    //
    // Override BaseCallActivity methods
    //

    @Override
    public void onCreate(Bundle icicle) {

        Intent intent = getIntent();

        // Set after super.onCreate and cleared in onDestroy, so it is non-zero only while an
        // instance lives.
        super.onCreate(icicle);
        callFlag = 1;
    }

    @Override
    protected void updateFromIntent(@NonNull Intent intent) {

        // Intents that arrive before setupViews are dropped. Nothing here is stored for later, so
        // the next intent or refreshCallUi must bring the state.
        if (!viewsCreated) {

            return;
        }
        // A missing hasCamera extra counts as no camera, while a missing audioMute extra keeps the
        // current peer mute state.
        hasCamera = intent.getBooleanExtra("hasCamera", false);
        peerAudioMuted = intent.getBooleanExtra("audioMute", peerAudioMuted);

        CallState state = (CallState) intent.getSerializableExtra("callState");
        // A new state is taken only if it differs, and never as a pending state after the call has
        // ended. So, with callState TERMINATED, a late pending state is ignored rather than
        // bringing the ended call back.
        if (state != null && state != callState && (!CallState.isTerminated(callState) || !CallState.isPending(state))) {
            callState = state;
            videoCall = state.isVideo();
            onCallStateChanged();
        }

        // A missing extra reads as false, so an intent without it counts as the camera being
        // unmuted.
        boolean isCameraMuted = intent.getBooleanExtra("cameraMuteState", false);
        if (isCameraMuted != this.cameraMuted) {

            this.cameraMuted = isCameraMuted;
            // While the camera is muted the icon is video_mute_action_on. toggleCameraMute uses
            // the same mapping.
            if (!isCameraMuted) {

                this.cameraMuteImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.video_mute_action_off, null));
            } else {

                this.cameraMuteImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.video_mute_action_on, null));
            }
        }

        // The controls are redrawn before the hold banner. The banner may load contacts
        // asynchronously and update itself later.
        updateCallUi();
        updateHoldView(intent);
    }

    /**
     * After a swap the screen shows the call's other contact; the banner shows the call on hold:
     * the screen's own while it is held alone, else the one behind it.
     */
    private void updateHoldView(@NonNull Intent intent) {

        // A different contactId means the screen now shows another contact of the call. Its name
        // and avatar load asynchronously, and runOnUiThread brings the result back before any view
        // is touched.
        UUID eventContactId = (UUID) intent.getSerializableExtra("contactId");
        if (eventContactId != null && !eventContactId.equals(contactId)) {
            contactId = eventContactId;
            getTwinmeContext().getContact(contactId, (errorCode, contact) -> runOnUiThread(() -> {
                if (contact instanceof Contact) {
                    updateAvatar((Contact) contact, ((Contact) contact).getIdentityAvatar());
                }
            }));
        }
        // Index 0 of the held call is the held contact's id; onHangupHeldCall uses index 1 as the
        // peer connection id. With no held call, the banner shows this screen's own contact only
        // while callState is ON_HOLD; otherwise it is hidden.
        UUID[] heldCall = CallService.getHeldCall();
        UUID heldContactId = heldCall != null ? heldCall[0] : callState == CallState.ON_HOLD ? contactId : null;
        holdView.setVisibility(heldContactId != null ? View.VISIBLE : View.GONE);
        if (heldContactId != null) {
            getTwinmeContext().getContact(heldContactId, (errorCode, contact) -> runOnUiThread(() -> {
                if (contact instanceof Contact) {
                    holdView.nameView.setText(((Contact) contact).getName());
                    holdView.avatarView.setImageBitmap(((Contact) contact).getIdentityAvatar());
                }
            }));
        }
    }

    /**
     * Redraws the controls and video for an active call; before the views exist or while the call
     * isn't active, it does nothing.
     */
    protected void updateCallUi() {

        if (!viewsCreated || !CallState.isActive(callState)) {

            return;
        }

        // When swapped, the peer's video is in the small view, so its mute mark is the icon that
        // travels with the small view; otherwise it is the icon over the full-screen video. At
        // most one of the two shows.
        if (videoSwapped && !audioOnly) {

            this.remoteAudioMuteImage.setVisibility(View.GONE);
            if (!peerAudioMuted) {
                this.localAudioMuteImage.setVisibility(View.GONE);
            } else {
                this.localAudioMuteImage.setVisibility(View.VISIBLE);
            }
        } else {
            this.localAudioMuteImage.setVisibility(View.GONE);
            if (peerAudioMuted) {

                this.remoteAudioMuteImage.setVisibility(View.VISIBLE);
            } else {

                this.remoteAudioMuteImage.setVisibility(View.GONE);
            }

        }
        if (!speakerOn) {
            loudspeakerView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.loud_speaker_action_call_off, null));
        } else {
            loudspeakerView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.loud_speaker_action_call_on, null));
        }
        microMuteImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), microphoneMuted ? R.drawable.micro_mute_action_on : R.drawable.micro_mute_action_off, null));

        // In audio-only mode the avatar, name and timer stay on screen and the menu is pinned. In
        // video mode they are hidden behind the remote video, the menu hides after the delay, and
        // the zoom controls turn white to show over the video.
        if (audioOnly) {

            remoteVideoLayout.setVisibility(View.GONE);
            if (audioAvatarView != null) {

                audioAvatarView.setVisibility(View.VISIBLE);
            }
            menuView.setVisibility(View.VISIBLE);
            this.callerNameView.setVisibility(View.VISIBLE);
            this.callTimerView.setVisibility(View.VISIBLE);
            this.backgroundView.setVisibility(View.VISIBLE);
            this.contentView.setVisibility(View.VISIBLE);
            // The animation of the previous avatar view is cleared before the other starts, so
            // only one of the two animates at a time.
            if (avatarView != audioAvatarView) {

                if (avatarView != null) {
                    avatarView.clearAnimation();
                }
                avatarView = audioAvatarView;
                avatarView.startAnimation();
            }
            zoomInButton.setTextColor(Theme.TEXT_COLOR);
            zoomOutButton.setTextColor(Theme.TEXT_COLOR);
            zoomSeekBar.setBarColor(Theme.TEXT_COLOR);

            setMenuVisible(true);

        } else {
            remoteVideoLayout.setVisibility(View.VISIBLE);
            if (audioAvatarView != null) {

                audioAvatarView.setVisibility(View.GONE);
            }
            scheduleMenuHide();
            callerNameView.setVisibility(View.GONE);
            callTimerView.setVisibility(View.GONE);
            this.backgroundView.setVisibility(View.GONE);
            this.contentView.setVisibility(View.GONE);
            if (avatarView != overlayView) {

                if (avatarView != null) {
                    avatarView.clearAnimation();
                }
                avatarView = overlayView;
                avatarView.startAnimation();
            }

            zoomInButton.setTextColor(0xFFFFFFFF);
            zoomOutButton.setTextColor(0xFFFFFFFF);
            zoomSeekBar.setBarColor(0xFFFFFFFF);
        }

        // With the camera on, the action row is four button widths wide (switch camera included);
        // with it muted, three. The zoom view follows the same rule.
        if (!cameraMuted) {

            switchCameraView.setVisibility(View.VISIBLE);
            zoomView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = this.replyActionView.getLayoutParams();
            params.width = 4 * ACTION_BUTTON_SIZE;
            params.height = ACTION_BUTTON_SIZE;
        } else {

            switchCameraView.setVisibility(View.GONE);
            zoomView.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = this.replyActionView.getLayoutParams();
            params.width = 3 * ACTION_BUTTON_SIZE;
            params.height = ACTION_BUTTON_SIZE;
        }

        // The service may not have renderers yet. The rest waits for a later call, which attaches
        // them.
        CallRenderers renderer = CallService.getCallRenderers();
        if (renderer == null) {
            return;
        }

        SurfaceViewRenderer remote = renderer.getRemoteRenderer();

        // The remote renderer is attached only once. It is first detached from any earlier parent,
        // since addView throws if the child already has one.
        if (remote != null && !audioOnly) {
            if (this.remoteRenderer == null) {
                this.remoteRenderer = remote;
                this.videoLayout.peerVideo.renderer = remote;

                if (remote.getParent() != null) {

                    ((ViewGroup) remote.getParent()).removeView(remote);
                }

                // Position and size in percent, so the remote video covers the whole layout.
                this.remoteVideoLayout.setPosition(0, 0, 100, 100);
                this.remoteRenderer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                this.remoteVideoLayout.addView(remote);
                this.remoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                this.remoteRenderer.setEnableHardwareScaler(true);
                this.remoteRenderer.setMirror(false);

                this.remoteRenderer.requestLayout();
                this.remoteVideoLayout.requestLayout();
            }
        }

        SurfaceViewRenderer local = renderer.getLocalRenderer();

        // The local renderer is attached only while the camera is on. It gets the small slot, the
        // same numbers as setupViews and portrait in onConfigurationChanged.
        if (local != null && !cameraMuted) {

            if (this.localRenderer == null) {
                this.localRenderer = local;

                if (local.getParent() != null) {

                    ((ViewGroup) local.getParent()).removeView(local);
                }

                this.localVideoLayout.setPosition(70, 2, 25, 19);
                local.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                // The preview is mirrored, and its surface is put above other surface views so the
                // small video draws over the full-screen one.
                local.setMirror(true);
                local.setZOrderMediaOverlay(true);
                local.setZOrderOnTop(true);
                this.localVideoView.addView(local);
                this.localRenderer.setZOrderOnTop(true);
                this.localRenderer.setZOrderMediaOverlay(true);
                this.localRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                this.localRenderer.setEnableHardwareScaler(true);
                this.localRenderer.setMirror(true);

                this.localRenderer.requestLayout();

                // The overlay is framed to the small view only when that view's size has changed.
                // setX and setY then give the view its laid-out position as an absolute one, so
                // later animate().x() moves start from there.
                if (lastLayoutWidth != this.localVideoView.getWidth() || lastLayoutHeight != this.localVideoView.getHeight()) {

                    this.overlayView.setX(0);
                    this.overlayView.setY(0);
                    this.overlayView.setOverlayFrame(localVideoView.getLeft(),
                            this.localVideoView.getTop(),
                            this.localVideoView.getWidth(),
                            this.localVideoView.getHeight());
                    lastLayoutWidth = this.localVideoView.getWidth();
                    lastLayoutHeight = this.localVideoView.getHeight();

                    localVideoView.setX(localVideoView.getLeft());
                    localVideoView.setY(localVideoView.getTop());
                }
            }
        }

        // Whether the renderers were just attached or not, the visibility of the small view
        // follows the current mute and pause state.
        refreshVideoViews();

    }

    /**
     * Called after a camera switch. A missing extra leaves cameraState null, and the mirror then
     * turns off.
     */
    @Override
    public void updateCameraState(@NonNull Intent intent) {
        if (!viewsCreated) {

            return;
        }
        cameraState = (CameraFacing) intent.getSerializableExtra("cameraState");

        // The new camera starts unzoomed, so the level and the seek bar go back to 0.
        this.zoomLevel = 0;
        this.zoomSeekBar.setZoomValue(0.0f);
        this.zoomSeekBar.refresh();
        if (this.localRenderer != null) {
            // Only the front camera's preview is mirrored.
            this.localRenderer.setMirror(cameraState == CameraFacing.FRONT);
        }
    }

    /**
     * The timer and the avatar animation stop for every error. ITEM_NOT_FOUND stops there, with no
     * dialog and the screen left open. Any other error shows a dialog, which finishes the screen
     * when dismissed.
     */
    @Override
    public void onCallError(@NonNull ErrorCode errorCode, @NonNull String message) {

        this.callTimerView.stop();
        if (this.avatarView != null) {
            this.avatarView.clearAnimation();
        }
        if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
            return;
        }


        showError(errorCode, null, this::finish);
    }

    /**
     * The loop only notes which of the two permissions the array holds. The call goes on only when
     * both CAMERA and RECORD_AUDIO are present. If either is missing, the call is ended as
     * NOT_AUTHORIZED and a message closes the screen on OK.
     */
    @Override
    public void onPermissionsResult(@NonNull TwinmeActivity.Permission[] permissions) {

        boolean needsAudio = false;
        boolean needsCamera = false;
        for (TwinmeActivity.Permission permission : permissions) {
            switch (permission) {
                case RECORD_AUDIO:
                    needsAudio = true;
                    break;
                case CAMERA:
                    needsCamera = true;
                    break;
            }
        }

        // Close the view if we have not enough permission.
        if (!needsCamera || !needsAudio) {

            terminateCall(TerminateReason.NOT_AUTHORIZED, false);
            showMessage(getString(R.string.application_denied_permissions), 0, new TwinmeActivity.DialogAction(R.string.application_ok) {

                @Override
                public void onConfirm() {

                    CallActivity.this.finish();
                }
            });
            return;
        }
        this.permissionsGranted = true;

        // The call starts here only if every other condition of canStartCall already holds;
        // otherwise the last of them to arrive starts it.
        if (canStartCall()) {
            startCall();
        }
    }

    @Override
    protected void toggleMicrophone() {

        super.toggleMicrophone();

        // A button press while the menu is up restarts the hide timer, so the menu stays for the
        // full delay after the last press.
        if (this.menuVisible) {

            scheduleMenuHide();
        }
    }

    @Override
    protected void toggleSpeaker() {

        super.toggleSpeaker();

        if (this.menuVisible) {

            scheduleMenuHide();
        }
    }

    /**
     * After the base class's update, shows the peer's name and avatar, and hides or shows the
     * small video depending on whether the connection's video is paused.
     */
    @Override
    protected void updateCallInfo() {

        super.updateCallInfo();

        if (!viewsCreated || callConnection == null) {

            return;
        }
        boolean active = CallState.isActive(callState);
        // Before the call is active the avatar on screen shows the peer's picture, except during
        // IN_VIDEO_BELL.
        if (callState != CallState.IN_VIDEO_BELL && !active) {

            Bitmap bitmap = contactAvatar;
            if (bitmap != null) {
                if (this.audioAvatarView != null) {

                    this.audioAvatarView.setImageBitmap(bitmap);
                }
            }
        }
        // Status and name stay visible until the call is active; updateCallUi hides the name once
        // video runs.
        if (!active) {
            this.callStatusView.setVisibility(View.VISIBLE);
            this.callerNameView.setVisibility(View.VISIBLE);
        }
        String name = contactName;
        if (name != null) {
            this.callerNameView.setText(name);
        }
        this.contentView.setVisibility(View.VISIBLE);

        // A paused video hides the small layout and its overlay at once; refreshVideoViews, called
        // next, applies the same rule again.
        if (callConnection.isVideoPaused()) {
            this.localVideoLayout.setVisibility(View.GONE);
            this.overlayView.setVisibility(View.GONE);

        } else {
            this.overlayView.setVisibility(View.VISIBLE);
            this.overlayView.startAnimation();
        }

        refreshVideoViews();
    }

    /**
     * The views-created check comes before the base call, so the base class's handling is skipped
     * too while the views don't exist.
     */
    @Override
    protected void onCallStateChanged() {

        if (!viewsCreated) {

            return;
        }

        super.onCallStateChanged();

        switch (callState) {

            // An ended call hides the overlay and menu and brings the background and content back
            // over the video.
            case TERMINATED:
                this.overlayView.setVisibility(View.GONE);

                setMenuVisible(false);

                this.backgroundView.setVisibility(View.VISIBLE);
                this.contentView.setVisibility(View.VISIBLE);
                break;

            case INCOMING_VIDEO_CALL:
            case IN_VIDEO_BELL:
            case IN_CALL:
            case IN_VIDEO_CALL:
                // During ringing and active calls the screen follows the device's rotation.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                if (CallState.isActive(callState)) {
                    setMenuVisible(true);
                }
                // An IN_CALL state is an audio call. Only the screen's flag and icon become muted
                // here; no intent goes to the service.
                if (callState == CallState.IN_CALL) {
                    this.cameraMuted = true;
                    this.cameraMuteImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.video_mute_action_on, null));
                }
                updateCallUi();
                break;

            default:
                break;
        }
    }

    /**
     * Landscape swaps the slot numbers and the two margins. With a 1080 x 1920 display, portrait
     * gives horizontalMargin 54 and verticalMargin 38.4, and landscape gives verticalMargin 54 and
     * horizontalMargin 38.4.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            this.localVideoLayout.setPosition(2, 70, 19, 25);

            this.verticalMargin = (float) (((double) Theme.DISPLAY_WIDTH)
                    - (((double) Theme.DISPLAY_WIDTH) * 0.7 + ((double) Theme.DISPLAY_WIDTH) * 0.25));
            this.horizontalMargin = (float) ((Theme.DISPLAY_HEIGHT * 2.0f) / 100.0);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            this.localVideoLayout.setPosition(70, 2, 25, 19);

            this.horizontalMargin = (float) (((double) Theme.DISPLAY_WIDTH)
                    - (((double) Theme.DISPLAY_WIDTH) * 0.7 + ((double) Theme.DISPLAY_WIDTH) * 0.25));
            this.verticalMargin = (float) ((Theme.DISPLAY_HEIGHT * 2.0f) / 100.0);
        }

    }

    //
    // Implement ViewTreeObserver.OnGlobalLayoutListener
    //

    @Override
    public void onGlobalLayout() {

        // Runs on layout passes of both registered views, so each step below has its own guard.
        // When the small view's size has changed, the overlay is framed to it again, as in
        // updateCallUi.
        if (this.localRenderer != null && (lastLayoutWidth != localVideoView.getWidth()
                || lastLayoutHeight != localVideoView.getHeight())) {

            lastLayoutWidth = this.localVideoView.getWidth();
            lastLayoutHeight = this.localVideoView.getHeight();
            this.overlayView.setX(0);
            this.overlayView.setY(0);
            this.overlayView.setOverlayFrame(localVideoView.getLeft(),
                    this.localVideoView.getTop(),
                    this.localVideoView.getWidth(),
                    this.localVideoView.getHeight());


            this.localVideoView.setX(localVideoView.getLeft());
            this.localVideoView.setY(localVideoView.getTop());
        }

        // The permission request runs on the first layout, once. If both permissions are already
        // held, the call can start here; otherwise onPermissionsResult carries on.
        if (!this.permissionsRequested) {
            this.permissionsRequested = true;
            if (checkPermissions(new TwinmeActivity.Permission[]{TwinmeActivity.Permission.CAMERA,
                    TwinmeActivity.Permission.RECORD_AUDIO})) {

                permissionsGranted = true;

                if (canStartCall()) {
                    startCall();
                }
            }
        }

        // The ringing pulse starts once: pulseAnimatorSet stays set after the first start. It runs
        // only before the call is active, once the contact is loaded, and unless it was stopped.
        if (this.callAnimationView != null && this.audioAvatarView != null && this.pulseAnimatorSet == null
                && !pulseAnimationStopped && contactLoaded && !CallState.isActive(this.callState)) {
            startPulseAnimation();
            this.callAnimationView.startPulse();
        }

    }

    /**
     * Builds the whole screen from call_activity and wires every listener. Theme must be set up
     * first, because the fonts, colours and sizes below read it.
     */
    @Override
    @SuppressLint({"InlinedApi", "ClickableViewAccessibility"})
    protected void setupViews() {

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Keeps the screen on and lets the call show over the lock screen, waking the display.
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        this.getWindow().setAttributes(params);

        Theme.setup(CallActivity.this, getTwinmeApplication());

        setContentView(R.layout.call_activity);

        this.progressBar = findViewById(R.id.call_activity_progress_bar);

        this.backClickableView = findViewById(R.id.call_activity_back_clickable_view);
        this.backClickableView.setOnClickListener(view -> onBackClick(view));

        this.backgroundView = findViewById(R.id.call_activity_background_view);
        this.backgroundView.setBackgroundColor(Theme.BACKGROUND_COLOR);

        this.remoteVideoLayout = findViewById(R.id.call_activity_remote_video_layout);
        this.remoteVideoLayout.setPosition(0, 0, 100, 100);

        // gestureDetector exposes the same menu tap detector to other code.
        menuTapDetector = new GestureDetector(this, new MenuTapListener());
        gestureDetector = menuTapDetector;
        scaleDetector = new ScaleGestureDetector(this, new ZoomScaleListener());

        // The remote video's touches feed both the tap detector and the pinch detector.
        this.remoteVideoLayout.setOnTouchListener((@NonNull View v, @NonNull MotionEvent event) -> onRemoteVideoTouch(v, event));

        this.localVideoLayout = findViewById(R.id.call_activity_local_video_layout);
        this.localVideoLayout.setPosition(70, 2, 25, 19);
        this.localVideoView = findViewById(R.id.call_activity_local_video_view);

        // The same margins as portrait in onConfigurationChanged. 0.7 and 0.25 match the slot's 70
        // and 25, so the margin is the 5 % of width left right of the slot.
        this.horizontalMargin = (float) (((double) Theme.DISPLAY_WIDTH)
                - (((double) Theme.DISPLAY_WIDTH) * 0.7 + ((double) Theme.DISPLAY_WIDTH) * 0.25));
        this.verticalMargin = (float) ((Theme.DISPLAY_HEIGHT * 2.0f) / 100.0);

        this.swapTapDetector = new GestureDetector(this, new SwapVideoTapListener());
        this.localVideoView.setOnTouchListener((@NonNull View v, @NonNull MotionEvent event) -> onLocalVideoTouch(v, event));

        // The overlay is built in code, added to the call view and kept hidden until
        // refreshVideoViews shows the local video.
        this.overlayView = new CallOverlayView(getBaseContext());
        this.overlayView.setVisibility(View.GONE);
        RelativeLayout callView = findViewById(R.id.call_activity_view);
        callView.addView(this.overlayView);

        this.localVideoLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        this.contentView = findViewById(R.id.call_activity_content_view);

        this.audioAvatarView = findViewById(R.id.call_activity_avatar_view);
        this.callAnimationView = findViewById(R.id.call_activity_animation_view);
        this.callAnimationView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        this.callerNameView = findViewById(R.id.call_activity_name_view);
        this.callerNameView.setTypeface(Theme.NAME_FONT.typeface);
        this.callerNameView.setTextColor(Theme.CALL_TEXT_COLOR);
        this.callerNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.NAME_FONT.size);

        this.callStatusView = findViewById(R.id.call_activity_message_view);
        this.callStatusView.setTypeface(Theme.MESSAGE_FONT.typeface);
        this.callStatusView.setTextColor(Theme.CALL_TEXT_COLOR);
        this.callStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.MESSAGE_FONT.size);

        this.callTimerView = findViewById(R.id.call_activity_chronometer_view);
        this.callTimerView.setTypeface(Theme.MESSAGE_FONT.typeface);
        this.callTimerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.MESSAGE_FONT.size);
        this.callTimerView.setTextColor(Theme.CALL_TEXT_COLOR);

        this.menuView = findViewById(R.id.call_activity_menu_view);
        // The menu is 750 x 250 design units scaled to the screen, centred 46 units above the
        // bottom.
        RelativeLayout.LayoutParams layoutParams = new PercentRelativeLayout.LayoutParams(
                (int) (750 * Theme.WIDTH_RATIO), (int) (250 * Theme.HEIGHT_RATIO));
        layoutParams.bottomMargin = (int) (46 * Theme.HEIGHT_RATIO);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.menuView.setLayoutParams(layoutParams);
        this.menuView.bringToFront();

        this.replyActionView = findViewById(R.id.call_activity_action_view);

        // Four button widths to start with; updateCallUi narrows it to three while the camera is
        // muted.
        ViewGroup.LayoutParams replyParams = this.replyActionView.getLayoutParams();
        replyParams.width = 4 * ACTION_BUTTON_SIZE;
        replyParams.height = ACTION_BUTTON_SIZE;

        this.switchCameraView = findViewById(R.id.call_activity_switch_camera_view);
        this.switchCameraView.setOnClickListener(view -> onSwitchCameraClick(view));
        CircularImageView circularImageView = findViewById(R.id.call_activity_switch_camera_background_view);
        circularImageView.setAppearance(this, Theme.SHADOW_DESCRIPTOR, new Theme.CircularImageDescriptor(
                this.buttonBackgroundColor, 0.5f, 0.5f, Theme.SHADOW_DESCRIPTOR.radius));

        View newMicroMuteBackground = findViewById(R.id.call_activity_micro_mute_view);
        newMicroMuteBackground.setOnClickListener(view -> onMicroMuteClick(view));
        this.microMuteBackground = findViewById(R.id.call_activity_micro_mute_background_view);
        this.microMuteBackground.setAppearance(this, Theme.SHADOW_DESCRIPTOR,
                new Theme.CircularImageDescriptor(this.buttonBackgroundColor, 0.5f, 0.5f, Theme.SHADOW_DESCRIPTOR.radius));

        this.microMuteImage = findViewById(R.id.call_activity_micro_mute_image_view);
        View newCameraMuteBackground = findViewById(R.id.call_activity_camera_mute_view);
        newCameraMuteBackground.setOnClickListener(view -> onCameraMuteClick(view));
        circularImageView = findViewById(R.id.call_activity_camera_mute_background_view);
        circularImageView.setAppearance(this, Theme.SHADOW_DESCRIPTOR,
                new Theme.CircularImageDescriptor(this.buttonBackgroundColor, 0.5f, 0.5f, Theme.SHADOW_DESCRIPTOR.radius));

        this.cameraMuteImage = findViewById(R.id.call_activity_camera_mute_image_view);

        this.remoteAudioMuteImage = findViewById(R.id.call_activity_remote_audio_mute_view);
        this.localAudioMuteImage = findViewById(R.id.call_activity_local_audio_mute_view);

        View newSpeakerOnBackground = findViewById(R.id.call_activity_speaker_on_view);
        newSpeakerOnBackground.setOnClickListener(view -> onSpeakerClick(view));
        this.speakerOnBackground = findViewById(R.id.call_activity_speaker_on_background_view);
        this.speakerOnBackground.setAppearance(this, Theme.SHADOW_DESCRIPTOR,
                new Theme.CircularImageDescriptor(this.buttonBackgroundColor, 0.5f, 0.5f, Theme.SHADOW_DESCRIPTOR.radius));

        this.loudspeakerView = findViewById(R.id.call_activity_speaker_on_image_view);

        this.answerCallView = findViewById(R.id.call_activity_answer_call_view);
        this.answerCallView.getLayoutParams().height = dimensionPixelHeightCalls;

        View newAcceptBackground = findViewById(R.id.call_activity_accept_button_view);
        newAcceptBackground.setOnClickListener(new AcceptButtonListener());
        // Each action button gets a fresh filled rectangle whose corner radius is half a button
        // height, which rounds its ends.
        GradientDrawable background = new GradientDrawable();
        background.mutate();
        background.setColor(Theme.ACCEPT_COLOR);
        background.setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(newAcceptBackground, background);
        background.setCornerRadius(AVATAR_HEIGHT_ANIMATION * Resources.getSystem().getDisplayMetrics().density / 2);

        View newDeclineBackground = findViewById(R.id.call_activity_decline_button_view);
        newDeclineBackground.setOnClickListener(new DeclineButtonListener());
        background = new GradientDrawable();
        background.mutate();
        background.setColor(Theme.DECLINE_COLOR);
        background.setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(newDeclineBackground, background);
        background.setCornerRadius(AVATAR_HEIGHT_ANIMATION * Resources.getSystem().getDisplayMetrics().density / 2);

        this.cancelCallView = findViewById(R.id.call_activity_cancel_view_container);
        this.cancelCallView.getLayoutParams().height = dimensionPixelHeightCalls;
        View newCancelBackground = findViewById(R.id.call_activity_cancel_button_view);
        newCancelBackground.setOnClickListener(new CancelButtonListener());
        background = new GradientDrawable();
        background.mutate();
        background.setColor(Theme.DECLINE_COLOR);
        background.setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(newCancelBackground, background);
        background.setCornerRadius(AVATAR_HEIGHT_ANIMATION * Resources.getSystem().getDisplayMetrics().density / 2);

        findViewById(R.id.call_activity_hangup_view_container).getLayoutParams().height = AVATAR_HEIGHT_ANIMATION;
        View newHangupBackground = findViewById(R.id.call_activity_hangup_button_view);
        newHangupBackground.setOnClickListener(new HangupButtonListener());
        background = new GradientDrawable();
        background.mutate();
        background.setColor(Theme.DECLINE_COLOR);
        background.setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(newHangupBackground, background);
        background.setCornerRadius(AVATAR_HEIGHT_ANIMATION * Resources.getSystem().getDisplayMetrics().density / 2);

        // The timer view is found again and gets TIMER_FONT, replacing the typeface and size set
        // above while keeping its colour.
        this.callTimerView = findViewById(R.id.call_activity_chronometer_view);
        this.callTimerView.setTypeface(Theme.TIMER_FONT.typeface);
        this.callTimerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.TIMER_FONT.size);

        this.zoomView = findViewById(R.id.call_activity_zoom_view);

        this.zoomSeekBar = findViewById(R.id.call_activity_zoom_seekbar);
        this.zoomSeekBar.setOnTouchListener((@NonNull View v, @NonNull MotionEvent event) -> onZoomSeekBarTouch(v, event));

        this.zoomInButton = findViewById(R.id.call_activity_zoom_in_button);
        this.zoomInButton.setTypeface(Theme.ZOOM_FONT.typeface);
        this.zoomInButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.ZOOM_FONT.size);
        this.zoomInButton.setOnClickListener(this::zoomIn);

        this.zoomOutButton = findViewById(R.id.call_activity_zoom_out_button);
        this.zoomOutButton.setTypeface(Theme.ZOOM_FONT.typeface);
        this.zoomOutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.ZOOM_FONT.size);
        this.zoomOutButton.setOnClickListener(this::zoomOut);

        this.closeView = findViewById(R.id.call_activity_close_view);

        this.terminatedView = findViewById(R.id.call_activity_terminated_view);
        this.terminatedView.setTypeface(Theme.MESSAGE_FONT.typeface);
        this.terminatedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.MESSAGE_FONT.size);
        this.terminatedView.setTextColor(Theme.CALL_TEXT_COLOR);

        // The generic members point at views of this layout. contentLayout is also where
        // updateCallViews adds participant tiles.
        this.contentLayout = callView;
        this.rootLayout = callView;
        this.interactionView = this.menuView;
        this.certifyView = this.progressBar;
        this.locationView = this.callStatusView;
        this.locationButton = this.loudspeakerView;
        this.locationIndicatorView = findViewById(R.id.call_activity_location_indicator_view);
        this.messageIndicatorView = findViewById(R.id.call_activity_message_indicator_view);
        this.messageButtonImage = findViewById(R.id.call_activity_message_button_image_view);
        this.messagesView = findViewById(R.id.call_activity_conversation_view);
        this.messageButtonImage.setOnClickListener(view -> this.messagesView.setVisibility(View.VISIBLE));
        // One actions object serves the conversation view and the call menu.
        this.actions = new CallActivityActions(this);
        this.messagesView.activity = this.actions;
        this.callMenuView = findViewById(R.id.call_activity_call_menu_view);
        this.callMenuView.callMenuListener = this.actions;
        this.holdView = findViewById(R.id.call_activity_hold_view);
        this.holdView.setCallHoldListener(this);

        // Set last, so the guarded methods only run on a complete screen.
        this.viewsCreated = true;
    }

    /**
     * Permissions granted, contact loaded, screen resumed, and a connection that is ready.
     * onGlobalLayout and onPermissionsResult both check it, so whichever of them sees every
     * condition first starts the call.
     */
    @Override
    protected boolean canStartCall() {

        return this.permissionsGranted && this.contactLoaded && this.resumed && this.callConnection != null &&
                this.callConnection.isReady();
    }

    //
    // Private Methods
    //

    @UiThread
    private void onBackClick(@NonNull View view) {


        this.handleBackClick();
    }


    /**
     * Moves the small view to one corner. direction holds the signs (-1, 0 or 1) from
     * computeCornerDirection, and the overlay and mute icon move by the same offset.
     */
    private void animateLocalViewTo(Point direction,
                                    boolean animate) {

        if (this.localRenderer == null) {
            return;
        }

        // compute the target center of the local view in the given screen corner
        float destScreenXAsRatio = direction.x;
        float destScreenYAsRatio = direction.y;
        float screenSizeHorizontal = Theme.DISPLAY_WIDTH;
        float screenSizeVertical = Theme.DISPLAY_HEIGHT;
        float halfOfScreenHorizontal = screenSizeHorizontal / 2.0f;
        float halfOfScreenVertical = screenSizeVertical / 2.0f;

        // Theme.DISPLAY_WIDTH and DISPLAY_HEIGHT are used as portrait sizes, so in landscape the
        // axes are swapped before use.
        if (this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            int tempIntegerForAxisSwap;
            tempIntegerForAxisSwap = (int) screenSizeHorizontal;
            screenSizeHorizontal = Theme.DISPLAY_HEIGHT;
            screenSizeVertical = (float) tempIntegerForAxisSwap;

            float tempFloatForAxisSwap = halfOfScreenVertical;
            halfOfScreenVertical = halfOfScreenHorizontal;
            halfOfScreenHorizontal = tempFloatForAxisSwap;
        }

        // What remains is the travel of the small view's centre, inside the margins. Portrait
        // example: 1080 - 270 - 2 x 54 = 702, so direction x = 1 puts the centre at 540 + 351 =
        // 891 and the left edge at 756, 54 px from the right edge.
        screenSizeHorizontal -= this.localVideoView.getWidth();
        screenSizeHorizontal -= 2 * this.horizontalMargin;
        screenSizeVertical -= this.localVideoView.getHeight();
        screenSizeVertical -= 2 * this.verticalMargin;

        Point dest = new Point((int) (halfOfScreenHorizontal + (screenSizeHorizontal / 2) * destScreenXAsRatio),
                (int) (halfOfScreenVertical + (screenSizeVertical / 2) * (destScreenYAsRatio)));

        // the distance from the current center to the destination gives the animation duration
        float a = dest.x - (this.localVideoView.getX() + (this.localVideoView.getWidth() / 2.0f));
        float b = dest.y - (this.localVideoView.getY() + (this.localVideoView.getHeight() / 2.0f));
        float c = (float) Math.sqrt((a * a) + (b * b));
        // The duration grows with the distance at 720 px per second: a 360 px move takes 500 ms.
        // Without animation it is 0, which jumps.
        int duration = (int) (((c / (720.0f)) * 1000));
        if (!animate) {

            duration = 0;
        }
        // From here the values are pixel positions: the top-left of the small view, then the
        // offset from where it is now, applied in turn to the overlay and the mute icon.
        destScreenXAsRatio = dest.x - (this.localVideoView.getWidth() / 2.0f);
        destScreenYAsRatio = dest.y - (this.localVideoView.getHeight() / 2.0f);
        float overlayDestScreenXAsRatio = this.localVideoView.getX() - destScreenXAsRatio;
        float overlayDestScreenYAsRatio = this.localVideoView.getY() - destScreenYAsRatio;
        float actionDestScreenXAsRatio = this.overlayView.getX() - overlayDestScreenXAsRatio;
        float actionDestScreenYAsRatio = this.overlayView.getY() - overlayDestScreenYAsRatio;
        float actionDestScreenInToViewXAsRatio = this.localAudioMuteImage.getX() - overlayDestScreenXAsRatio;
        float actionDestScreenInToViewYAsRatio = this.localAudioMuteImage.getY() - overlayDestScreenYAsRatio;

        this.localVideoView.animate().x(destScreenXAsRatio).y(destScreenYAsRatio).setDuration(duration).start();
        this.overlayView.animate().x(actionDestScreenXAsRatio).y(actionDestScreenYAsRatio).setDuration(duration).start();
        this.localAudioMuteImage.animate().x(actionDestScreenInToViewXAsRatio).y(actionDestScreenInToViewYAsRatio).setDuration(duration).start();
    }

    /**
     * Snaps the small view to the corner nearest its current centre; it does nothing before a
     * local renderer exists.
     */
    private void moveLocalView(boolean animate) {

        if (this.localRenderer != null) {

            Point direction = this.computeCornerDirection();
            animateLocalViewTo(direction, animate);
        }
    }

    private void onSpeakerClick(@NonNull View view) {

        this.toggleSpeaker();

    }

    private void onMicroMuteClick(@NonNull View view) {

        this.toggleMicrophone();

    }

    /**
     * Steps 10 down from the seek bar's value and clamps it: 5 gives -5, then 0. The camera zoom
     * is set only when there is a camera.
     */
    @UiThread
    private void zoomOut(@NonNull View v) {

        this.zoomLevel = this.zoomSeekBar.getZoomValue() - 10;
        if (this.zoomLevel >= 100) {
            this.zoomLevel = 100f;
        } else {
            if (this.zoomLevel <= 0) {
                this.zoomLevel = 0f;

            }
        }

        this.zoomSeekBar.setZoomValue(this.zoomLevel);
        this.zoomSeekBar.refresh();
        if (hasCamera) {

            getTwinmeContext().getCameraManager().setZoom((int) this.zoomLevel);
        }
    }

    /**
     * Steps 10 up and clamps it: 95 gives 105, then 100.
     */
    @UiThread
    private void zoomIn(@NonNull View v) {

        this.zoomLevel = this.zoomSeekBar.getZoomValue() + 10;
        if (this.zoomLevel >= 100) {
            this.zoomLevel = 100f;
        } else {
            if (this.zoomLevel <= 0) {
                this.zoomLevel = 0f;

            }
        }

        this.zoomSeekBar.setZoomValue(this.zoomLevel);
        this.zoomSeekBar.refresh();
        if (hasCamera) {

            getTwinmeContext().getCameraManager().setZoom((int) this.zoomLevel);
        }
    }

    /**
     * Touching the seek bar shows the menu, which also restarts its hide timer.
     */
    @UiThread
    private boolean onZoomSeekBarTouch(@NonNull View view, @NonNull MotionEvent motionEvent) {

        this.setMenuVisible(true);

        // The top of the bar is 100 and the bottom is 0. With a bar 400 high, a touch at y = 100
        // gives 100 - 25 = 75. A touch outside the bar clamps to 100 or 0.
        this.zoomLevel = 100 - (motionEvent.getY() * 100 / (this.zoomSeekBar.getMHeight()));

        if (this.zoomLevel >= 100) {
            this.zoomLevel = 100f;
        } else {
            if (this.zoomLevel <= 0) {
                this.zoomLevel = 0f;

            }
        }

        this.zoomSeekBar.setZoomValue(this.zoomLevel);
        this.zoomSeekBar.refresh();
        if (hasCamera) {

            getTwinmeContext().getCameraManager().setZoom((int) this.zoomLevel);
        }

        // Every event is consumed, so the bar keeps receiving the drag.
        return true;
    }

    /**
     * Sign of the offset of the local view center from the screen center on each axis.
     */
    private Point computeCornerDirection() {

        // The centre is taken relative to the screen centre, then divided by its own magnitude,
        // which leaves its sign. A centre at x = 900 on a 1080 wide screen gives 360 / 360 = 1. An
        // exact 0 gives 0/0, a float NaN, which casts to 0, so that axis snaps to the middle.
        float localVideoCenterX = this.localVideoView.getX() + (this.localVideoView.getWidth() / 2.0f);
        float localVideoCenterY = this.localVideoView.getY() + (this.localVideoView.getHeight() / 2.0f);
        float screenSizeHorizontal = Theme.DISPLAY_WIDTH;
        float screenSizeVertical = Theme.DISPLAY_HEIGHT;
        float halfOfScreenHorizontal = screenSizeHorizontal / 2.0f;
        float halfOfScreenVertical = screenSizeVertical / 2.0f;

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            float tempFloatForAxisSwap = halfOfScreenVertical;
            halfOfScreenVertical = halfOfScreenHorizontal;
            halfOfScreenHorizontal = tempFloatForAxisSwap;
        }

        localVideoCenterX -= halfOfScreenHorizontal;
        localVideoCenterY -= halfOfScreenVertical;

        return new Point((int) (localVideoCenterX / Math.abs(localVideoCenterX)),
                (int) (localVideoCenterY / Math.abs(localVideoCenterY)));
    }

    private void hideMenu() {

        setMenuVisible(false);
    }

    /**
     * Audio-only mode always keeps the menu up. In video mode the hide timer starts only while
     * resumed; zoom shows only while the camera is on.
     */
    private void setMenuVisible(boolean visible) {
        if (audioOnly) {
            this.menuVisible = true;
        } else {
            this.menuVisible = visible;
        }

        if (this.menuVisible) {
            this.backClickableView.setVisibility(View.VISIBLE);
            this.menuView.setVisibility(View.VISIBLE);

            if (!this.cameraMuted) {
                this.zoomView.setVisibility(View.VISIBLE);
            } else {

                this.zoomView.setVisibility(View.GONE);
            }
            if (resumed && !audioOnly) {

                scheduleMenuHide();
            }

        } else {

            this.backClickableView.setVisibility(View.GONE);
            this.menuView.setVisibility(View.GONE);
            this.zoomView.setVisibility(View.GONE);
        }
    }

    /**
     * Every event goes to the tap detector first, so one touch can either swap (a tap) or drag.
     * The down event records offsets, moves follow the finger at zero duration, and the up event
     * snaps to the nearest corner. Any other action is not consumed.
     */
    private boolean onLocalVideoTouch(@NonNull View v, @NonNull MotionEvent event) {
        this.swapTapDetector.onTouchEvent(event);


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                this.dragStartX = v.getX() - event.getRawX();
                this.dragStartY = v.getY() - event.getRawY();
                this.overlayDragStartX = this.overlayView.getX() - event.getRawX();
                this.overlayDragStartY = this.overlayView.getY() - event.getRawY();
                this.actionDragStartX = this.localAudioMuteImage.getX() - event.getRawX();
                this.actionDragStartY = this.localAudioMuteImage.getY() - event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:

                v.animate().x(event.getRawX() + this.dragStartX).y(event.getRawY() + this.dragStartY).setDuration(0).start();
                this.overlayView.animate().x(event.getRawX() + this.overlayDragStartX)
                        .y(event.getRawY() + this.overlayDragStartY).setDuration(0).start();
                this.localAudioMuteImage.animate().x(event.getRawX() + this.actionDragStartX)
                        .y(event.getRawY() + this.actionDragStartY).setDuration(0).start();
                break;

            case MotionEvent.ACTION_UP:

                this.moveLocalView(true);
                break;

            default:
                return false;
        }

        return true;
    }

    /**
     * Both detectors see every event. Returning true keeps the view receiving the rest of the
     * gesture after the down event.
     */
    private boolean onRemoteVideoTouch(@NonNull View v, @NonNull MotionEvent event) {

        this.menuTapDetector.onTouchEvent(event);
        this.scaleDetector.onTouchEvent(event);

        return true;
    }

    private void scheduleMenuHide() {

        this.handler.removeCallbacks(this.hideMenuTask);
        this.handler.postDelayed(this.hideMenuTask, MENU_DELAY);
    }

    /**
     * Muting while swapped first swaps back, so the remote video takes the full screen before the
     * local one goes away. The new state then goes to the service as a cameraMute intent.
     */
    private void toggleCameraMute() {

        if (this.cameraMuted) {
            this.cameraMuteImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.video_mute_action_off, null));
            this.cameraMuted = false;
        } else {
            this.cameraMuteImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.video_mute_action_on, null));
            this.cameraMuted = true;

            if (this.videoSwapped) {
                this.swapVideoViews();
            }
        }

        Intent serviceIntent = new Intent(this, CallService.class);
        serviceIntent.setAction("cameraMute");
        serviceIntent.putExtra("cameraMute", this.cameraMuted);
        startService(serviceIntent);

        if (this.menuVisible) {

            this.scheduleMenuHide();
        }
    }

    /**
     * The service switches the camera; the screen learns the new facing later through
     * updateCameraState.
     */
    private void switchCamera() {

        Intent serviceIntent = new Intent(this, CallService.class);
        serviceIntent.setAction("switchCamera");
        startService(serviceIntent);

        if (this.menuVisible) {
            this.scheduleMenuHide();
        }
    }

    /**
     * Exchange the local and remote renderers between the full screen layout and the small view.
     */
    private void swapVideoViews() {

        // Expects both renderers to be attached already by updateCallUi. It moves each renderer to
        // the other's container and then sets which icon marks the peer's mute.
        if (audioOnly) {

            return;
        }
        if (!this.videoSwapped) {
            this.videoSwapped = true;

            if (this.localRenderer.getParent() != null) {
                ((ViewGroup) localRenderer.getParent()).removeView(localRenderer);
            }

            if (this.remoteRenderer.getParent() != null) {
                ((ViewGroup) this.remoteRenderer.getParent()).removeView(this.remoteRenderer);
            }

            this.localVideoView.removeView(this.localRenderer);
            this.remoteVideoLayout.removeView(this.remoteRenderer);

            this.remoteVideoLayout.addView(this.localRenderer);
            this.localVideoView.addView(this.remoteRenderer);
            if (this.localRenderer != null) {

                this.localRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            }
            this.remoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            // The renderer in the small view is put above other surfaces each time, so it draws
            // over the full-screen one.
            this.remoteRenderer.setZOrderOnTop(true);
            this.remoteRenderer.setZOrderMediaOverlay(true);
            this.remoteRenderer.requestLayout();
        } else {

            this.videoSwapped = false;

            if (this.remoteRenderer.getParent() != null) {

                ((ViewGroup) this.remoteRenderer.getParent()).removeView(this.remoteRenderer);
            }
            if (this.localRenderer.getParent() != null) {
                ((ViewGroup) this.localRenderer.getParent()).removeView(this.localRenderer);
            }
            this.localVideoView.removeView(this.remoteRenderer);

            this.remoteVideoLayout.removeView(this.localRenderer);

            this.remoteVideoLayout.addView(this.remoteRenderer);
            this.localVideoView.addView(this.localRenderer);

            this.remoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            if (this.localRenderer != null) {
                this.localRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                this.localRenderer.setZOrderOnTop(true);
                this.localRenderer.setZOrderMediaOverlay(true);
                this.localRenderer.requestLayout();
            }

        }

        // Same rule as in updateCallUi, applied at once so the mark follows the swap.
        if (this.videoSwapped && !audioOnly) {

            this.remoteAudioMuteImage.setVisibility(View.GONE);

            if (!peerAudioMuted) {
                this.localAudioMuteImage.setVisibility(View.GONE);
            } else {
                this.localAudioMuteImage.setVisibility(View.VISIBLE);
            }
        } else {
            this.localAudioMuteImage.setVisibility(View.GONE);
            if (peerAudioMuted) {
                this.remoteAudioMuteImage.setVisibility(View.VISIBLE);
            } else {

                this.remoteAudioMuteImage.setVisibility(View.GONE);
            }

        }
    }

    private void onSwitchCameraClick(@NonNull View v) {

        this.switchCamera();
    }

    private void onCameraMuteClick(@NonNull View v) {

        this.toggleCameraMute();
    }

    /**
     * The small video shows only with the camera on, a local renderer, a connection and unpaused
     * video; if any is missing, it and its overlay are hidden.
     */
    private void refreshVideoViews() {

        if (this.cameraMuted || this.localRenderer == null || this.callConnection == null || this.callConnection.isVideoPaused()) {
            this.localVideoLayout.setVisibility(View.GONE);
            if (this.localRenderer != null) {

                this.localRenderer.setVisibility(View.GONE);
            }
            this.overlayView.setVisibility(View.GONE);
            this.overlayView.clearAnimation();
        } else {
            this.localVideoLayout.setVisibility(View.VISIBLE);
            this.localRenderer.setVisibility(View.VISIBLE);
            this.overlayView.setVisibility(View.VISIBLE);
            this.overlayView.startAnimation();
        }
    }

    /**
     * One pulse scales the avatar to 1.2 and back over 2 x 1200 ms after an 800 ms delay. The end
     * listener starts the set again until pulseAnimationStopped is set, so it cycles about every
     * 3.2 s.
     */
    private void startPulseAnimation() {

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f);
        ObjectAnimator animPulse = ObjectAnimator.ofPropertyValuesHolder(audioAvatarView, pvhX, pvhY);
        animPulse.setDuration(1200);
        animPulse.setStartDelay(800);
        animPulse.setRepeatCount(1);
        animPulse.setRepeatMode(ValueAnimator.REVERSE);

        pulseAnimatorSet = new AnimatorSet();
        pulseAnimatorSet.play(animPulse);
        pulseAnimatorSet.start();

        pulseAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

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
        });

    }

    //
    // Call events and participants
    //

    @Override
    public void onResume() {

        // Registers as the service's observer while in front.
        super.onResume();
        org.evroren.twinme.calls.CallService.setObserver(this);
    }

    @Override
    public void onPause() {

        // The observer is cleared only if it is still this screen, so one another screen set later
        // stays registered.
        if (org.evroren.twinme.calls.CallService.getObserver() == this) {
            org.evroren.twinme.calls.CallService.setObserver(null);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {

        // Back to 0 before the base class tears down.
        callFlag = 0;
        super.onDestroy();
    }

    /**
     * Reads the state of the call from the service and shows it.
     */
    public void refreshCallUi() {

        // Unlike updateFromIntent, any non-null state that differs is taken here. The controls,
        // then the participant tiles, then the video are redrawn from it.
        CallState state = CallService.getCallState();
        if (state != null && state != callState) {
            callState = state;
            videoCall = state.isVideo();
            onCallStateChanged();
        }
        videoEnabled = hasCamera && callState != null && callState.isVideo();
        updateControls();
        updateCallViews();
        updateCallUi();
    }

    /**
     * Call state intents go through the same path as other updates.
     */
    public void processState(@NonNull Intent intent) {

        updateFromIntent(intent);
    }

    public void handleTerminate(@NonNull Intent intent) {

        // The screen shows the ended state, then refreshes from the service, then closes.
        callState = CallState.TERMINATED;
        onCallStateChanged();
        refreshCallUi();
        finish();
    }

    /**
     * The intent is applied first, then the service's own state is read.
     */
    public void processConnectionState(@NonNull Intent intent) {

        updateFromIntent(intent);
        refreshCallUi();
    }

    public void processAudioMute(@NonNull Intent intent) {

        // A missing extra keeps the current peer mute state.
        peerAudioMuted = intent.getBooleanExtra("audioMute", peerAudioMuted);
        refreshCallUi();
    }

    public void processSinkUpdate(@NonNull Intent intent) {

        // The small video's visibility follows the new sinks only once the views exist;
        // refreshCallUi runs either way.
        if (viewsCreated) {
            refreshVideoViews();
        }
        refreshCallUi();
    }

    public void processError(@NonNull Intent intent) {

        // Missing extras become LIBRARY_ERROR and an empty message, so onCallError always gets
        // non-null values.
        ErrorCode errorCode = (ErrorCode) intent.getSerializableExtra("errorCode");
        String message = intent.getStringExtra("errorMessage");
        onCallError(errorCode != null ? errorCode : ErrorCode.LIBRARY_ERROR, message != null ? message : "");
    }

    /**
     * A participant is added once. The first one seen becomes callController and stays so until it
     * leaves.
     */
    public void updateCall(@NonNull CallController call, int event) {

        if (!participants.contains(call)) {
            participants.add(call);
        }
        if (callController == null) {
            callController = call;
        }
        refreshCallUi();
    }

    /**
     * A participant joined (14), left (15) or changed: the list of participants follows.
     */
    public void onParticipantEvent(@NonNull CallController participant, int event) {

        // Event 15 removes the participant. If it was callController, the first one left takes
        // over, or null when none is left: with [A, B] and A leaving, B becomes callController.
        if (event == 15) {
            participants.remove(participant);
            if (callController == participant) {
                callController = participants.isEmpty() ? null : participants.get(0);
            }
            refreshCallUi();
        } else {
            updateCall(participant, event);
        }
    }

    /**
     * One tile for each participant still in the call: new ones are added, those that left go.
     */
    public void updateCallViews() {

        // Walks backwards so removing by index skips no tile. A tile goes when its participant is
        // null, no longer listed, or ended.
        for (int i = callViews.size() - 1; i >= 0; i--) {
            CallScreenView view = callViews.get(i);
            if (view.participant == null || !participants.contains(view.participant) || view.participant.ended) {
                callViews.remove(i);
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }
        for (CallController participant : participants) {
            // New tiles are added only once contentLayout is set in setupViews, so before that
            // participants have no tiles.
            if (findCallView(participant) == null && contentLayout != null) {
                CallScreenView view = new CallScreenView(this);
                view.participant = participant;
                view.attachTo(contentLayout);
                callViews.add(view);
            }
        }
        // The first tile, or null when there is none.
        callScreenView = callViews.isEmpty() ? null : callViews.get(0);
    }

    /**
     * Matches by identity (==), not equals, so a participant must be the same object as the
     * tile's.
     */
    @Nullable
    public CallScreenView findCallView(@NonNull CallController participant) {

        for (CallScreenView view : callViews) {
            if (view.participant == participant) {
                return view;
            }
        }
        return null;
    }

    /**
     * The same lookup, returning the tile through its wider type.
     */
    @Nullable
    public CallParticipantView findParticipantView(@NonNull CallController participant) {

        return findCallView(participant);
    }

    /**
     * Does nothing before the views exist; otherwise setMenuVisible's audio-only rule still
     * applies.
     */
    public void showMenu(boolean visible) {

        if (viewsCreated) {
            setMenuVisible(visible);
        }
    }

    /**
     * Brings the content back to full opacity and shows the controls again.
     */
    public void onOverlayRemoved() {

        if (contentView != null) {
            contentView.setAlpha(1.0f);
        }
        showControls(true);
    }

    /**
     * Toggles only when the state differs, so asking for the current state only refreshes the
     * controls.
     */
    public void setSpeaker(boolean on) {

        if (speakerOn != on) {
            toggleSpeaker();
        }
        updateControls();
    }

    /**
     * Before setupViews interactionView is null and nothing happens. An ended call always hides
     * the controls.
     */
    public void updateControls() {

        if (interactionView != null) {
            interactionView.setVisibility(controlsVisible && !CallState.isTerminated(callState) ? View.VISIBLE : View.GONE);
        }
    }

    public void showControls(boolean visible) {

        controlsVisible = visible;
        updateControls();
    }

    /**
     * Asks the service to end the call; a negative reason ends it as the user's hang up.
     */
    public void terminateCall(int reason) {

        // A negative reason means SUCCESS; any other value is used as an ordinal of
        // TerminateReason, so it must be below the count or the lookup throws
        // ArrayIndexOutOfBoundsException.
        terminateCall(reason < 0 ? TerminateReason.SUCCESS : TerminateReason.values()[reason], false);
    }

    /**
     * Ends the call for a result code: the terminate reason of the same name, else a general error.
     */
    public void terminateCall(@NonNull ResultCode reason, boolean finish) {

        // Matches by enum name. Names are unique within an enum, so at most one value matches; a
        // ResultCode with no same-named reason gives GENERAL_ERROR.
        TerminateReason terminateReason = TerminateReason.GENERAL_ERROR;
        for (TerminateReason value : TerminateReason.values()) {
            if (value.name().equals(reason.name())) {
                terminateReason = value;
            }
        }
        terminateCall(terminateReason, finish);
    }

    /**
     * Asks the service to unmute the camera of the given call, or with no call and no target, and
     * takes video as on when there is a camera.
     */
    public void startVideo(@Nullable CallController call) {

        sendCallAction("cameraMute", call, false);
        videoEnabled = hasCamera;
        refreshCallUi();
    }

    /**
     * Only the action name and the target are sent; its boolean extra is false.
     */
    public void resumeCall(@Nullable CallController call) {

        sendCallAction("resumeCall", call, false);
    }

    /**
     * Sends holdCall with true for the given call, or with no target when call is null.
     */
    public void detachCall(@Nullable CallController call) {

        sendCallAction("holdCall", call, true);
    }

    /**
     * The action name doubles as the key of its boolean extra. peerConnectionId is added only when
     * a call is given.
     */
    private void sendCallAction(@NonNull String action, @Nullable CallController call, boolean value) {

        Intent intent = new Intent(this, CallService.class);
        intent.setAction(action);
        intent.putExtra(action, value);
        if (call != null) {
            intent.putExtra("peerConnectionId", call.connection.peerConnectionId);
        }
        startService(intent);
    }

    //
    // Implement CallHoldListener interface
    //

    @Override
    public void onSwapCall() {

        // Swapping to the held call is left to the screen's actions.
        actions.onResume();
    }

    /**
     * Picks the contacts to call while this call is on hold; the peers in the call show as
     * chosen, and one more fits beside the call on hold.
     */
    @Override
    public void onAddToCall() {

        // Builds a comma-separated list of the peer twincode ids of this contact and the held one,
        // each read from the shared objects under its lock. With both known this gives "id1,id2";
        // with one, no comma. Ids not in the objects or without a twincode are left out.
        Intent intent = new Intent(this, AddCallParticipantActivity.class);
        StringBuilder selection = new StringBuilder();
        for (UUID id : new UUID[]{contactId, CallService.getHeldCall() != null ? CallService.getHeldCall()[0] : null}) {
            Object contact;
            synchronized (getTwinmeContext().objects) {
                contact = id != null ? getTwinmeContext().objects.get(id) : null;
            }
            if (contact instanceof Contact && ((Contact) contact).getPeerTwincodeId() != null) {
                selection.append(selection.length() > 0 ? "," : "").append(((Contact) contact).getPeerTwincodeId());
            }
        }
        intent.putExtra("org.evroren.device.android.twinme.ContactSelection", selection.toString());
        // Three contacts at most may be chosen.
        intent.putExtra("org.evroren.device.android.twinme.MaxNumberCount", 3);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onHangupHeldCall() {

        // With no call on hold, the banner's hang up ends this call and closes the screen.
        // Otherwise only the held call is ended, through its peer connection id at index 1.
        UUID[] heldCall = CallService.getHeldCall();
        if (heldCall == null) {
            terminateCall(TerminateReason.SUCCESS, true);
            return;
        }
        Intent intent = new Intent(this, CallService.class);
        intent.setAction("terminateCall");
        intent.putExtra("terminateReason", TerminateReason.SUCCESS);
        intent.putExtra("peerConnectionId", heldCall[1]);
        startService(intent);
    }

    /**
     * The contact chosen to add is called while the call stays on hold.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Only the first id of the returned selection is called, as an audio call; an empty or
        // missing selection does nothing.
        super.onActivityResult(requestCode, resultCode, data);
        String selection = data != null ? data.getStringExtra("org.evroren.device.android.twinme.ContactSelection") : null;
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && selection != null && !selection.isEmpty()) {
            Intent intent = new Intent(this, CallService.class);
            intent.setAction("outgoingCall");
            intent.putExtra("contactId", String.valueOf(UuidUtils.parse(selection.split(",")[0])));
            intent.putExtra("videoMode", false);
            startService(intent);
        }
    }

    //
    // Inner classes
    //

    private class MenuTapListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Called only for a single tap that is not part of a double tap. The menu shows only
         * during an active call or IN_VIDEO_BELL.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            if (CallState.isActive(callState)
                    || callState == CallState.IN_VIDEO_BELL) {

                setMenuVisible(true);
            }

            return true;
        }
    }

    /**
     * A confirmed tap on the small view swaps the two videos.
     */
    private class SwapVideoTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            swapVideoViews();

            return true;
        }
    }

    private class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * Every scale step updates the seek bar, shows the menu and restarts its hide timer, then
         * sets the camera zoom when there is a camera.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // Pinch zoom adds the change of scale to the level: a scale factor of 1.1 at level 0
            // gives 10, 0.9 at 40 gives 30. The result is then clamped to 0..100 like the buttons.
            zoomLevel += (detector.getScaleFactor() - 1) * 100;

            if (zoomLevel >= 100) {
                zoomLevel = 100f;
            } else {
                if (zoomLevel <= 0) {
                    zoomLevel = 0f;

                }
            }

            zoomSeekBar.setZoomValue(zoomLevel);
            setMenuVisible(true);
            zoomSeekBar.refresh();
            if (hasCamera) {

                getTwinmeContext().getCameraManager().setZoom((int) zoomLevel);
            }
            return true;
        }

        /**
         * Returning true makes the detector report onScale for the rest of the pinch.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            return true;
        }

    }

    // The peer of the call as the chat names it; null until known.
    public unnamed.Originator originator;

    // The margin of the call buttons, in design units.
    public static final int DESIGN_BUTTON_MARGIN = 20;

    /** The peer's name and avatar once its contact is loaded. */
    public void updateAvatar(unnamed.Contact contact, Bitmap avatar) {
        // The peer's name and avatar are stored and contactLoaded is set, which canStartCall and
        // the ringing pulse both wait for. The call info is then redrawn from them.
        contactName = contact.getName();
        contactAvatar = avatar;
        contactLoaded = true;
        updateCallInfo();
    }

    public static final int DESIGN_VALUE = 0;

    /** The screen's root layout, where popups are added, and the detector of taps on the video. */
    public ViewGroup rootLayout;
    public GestureDetector gestureDetector;

    /** The list of audio outputs (speaker, headset, bluetooth) while it shows. */
    public AudioSourceSelectView audioSourceSelectView;
}

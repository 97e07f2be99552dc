package org.evroren.twinme.ui;

import android.animation.AnimatorSet;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

import org.evroren.evroren.util.UuidUtils;
import org.evroren.twinme.services.CallService;
import org.evroren.twinme.services.CallService.CameraFacing;
import org.evroren.twinme.utils.CallAnimationView;
import org.evroren.twinme.utils.CircularImageView;

import unnamed.BaseCallActivity;
import unnamed.CallReceiver;
import unnamed.CallState;
import unnamed.CallStatusView;
import unnamed.ColorScheme;
import unnamed.Contact;
import unnamed.ContactInfo;
import unnamed.ErrorCode;
import unnamed.TerminateReason;
import unnamed.Theme;
import unnamed.TwinmeContext;
import widget.CallOverlayView;

/**
 * Base of the call screens: the state of the call as the call service reports it, the peer's name
 * and avatar, the answer and hang up buttons, and the hooks that each screen fills in.
 */
public abstract class AbstractCallActivity extends BaseCallActivity {

    /**
     * Height of the answer, decline and hang up buttons, in dp.
     */
    protected static final int AVATAR_HEIGHT_ANIMATION = 60;

    protected static int ACTION_BUTTON_SIZE;

    protected int dimensionPixelHeightCalls;
    protected int buttonBackgroundColor;

    public CallState callState;
    protected boolean videoCall;
    protected boolean audioOnly;
    public boolean hasCamera;
    protected boolean peerAudioMuted;
    protected boolean microphoneMuted;
    protected boolean speakerOn;
    protected boolean resumed;
    protected boolean contactLoaded;
    protected boolean pulseAnimationStopped;
    protected CameraFacing cameraState = CameraFacing.FRONT;
    @Nullable
    protected String contactName;
    @Nullable
    public Bitmap contactAvatar;
    @Nullable
    protected CallConnection callConnection;
    /**
     * The contact or the group of the call and the mode that the screen was opened with (CallMode: an
     * outgoing call to place, an incoming one to answer); callRequested once the service was asked to place it.
     */
    @Nullable
    protected UUID contactId;
    @Nullable
    protected UUID groupId;
    @Nullable
    protected CallState callMode;
    private boolean callRequested;

    protected CallOverlayView avatarView;
    protected CallOverlayView audioAvatarView;
    protected CallAnimationView callAnimationView;
    protected AnimatorSet pulseAnimatorSet;
    public CallStatusView callStatusView;
    protected TextView callerNameView;
    protected TextView terminatedView;
    protected Chronometer callTimerView;
    public View contentView;
    protected View backgroundView;
    protected View backClickableView;
    protected View replyActionView;
    protected View answerCallView;
    protected View cancelCallView;
    protected View closeView;
    protected ImageView microMuteImage;
    protected ImageView loudspeakerView;
    protected CircularImageView microMuteBackground;
    protected CircularImageView speakerOnBackground;

    /**
     * Passes the call service's events to the screen while it is resumed.
     */
    private final BroadcastReceiver callEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getStringExtra("event");
            if ("error".equals(event)) {
                ErrorCode errorCode = (ErrorCode) intent.getSerializableExtra("errorCode");
                String message = intent.getStringExtra("errorMessage");
                onCallError(errorCode != null ? errorCode : ErrorCode.LIBRARY_ERROR, message != null ? message : "");
            } else if ("cameraUpdate".equals(event)) {
                onCameraMuteUpdate(intent);
            } else if ("cameraSwitch".equals(event)) {
                updateCameraState(intent);
            } else if ("terminateCall".equals(event) && AbstractCallActivity.this instanceof CallActivity) {
                ((CallActivity) AbstractCallActivity.this).handleTerminate(intent);
            } else {
                updateFromIntent(intent);
            }
        }
    };

    /**
     * What the screen knows of the call's connection: whether it can carry the call and whether
     * the peer's video is paused.
     */
    public static final class CallConnection {
        private final boolean ready;
        private final boolean videoPaused;

        public CallConnection(boolean ready, boolean videoPaused) {
            this.ready = ready;
            this.videoPaused = videoPaused;
        }

        public boolean isReady() {
            return ready;
        }

        public boolean isVideoPaused() {
            return videoPaused;
        }
    }

    /**
     * Accepts the incoming call.
     */
    protected class AcceptButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            sendCallAction("acceptCall");
        }
    }

    /**
     * Refuses the incoming call.
     */
    protected class DeclineButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            terminateCall(TerminateReason.DECLINE, true);
        }
    }

    /**
     * Gives up the outgoing call before it is answered.
     */
    protected class CancelButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            terminateCall(TerminateReason.CANCEL, true);
        }
    }

    /**
     * Ends the call in progress.
     */
    protected class HangupButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            terminateCall(TerminateReason.SUCCESS, true);
        }
    }

    //
    // Override BaseCallActivity methods
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ACTION_BUTTON_SIZE = Theme.ACTION_BUTTON_HEIGHT;
        dimensionPixelHeightCalls = Theme.BUTTON_HEIGHT;
        buttonBackgroundColor = Theme.BACKGROUND_COLOR;

        Intent intent = getIntent();
        callMode = (CallState) intent.getSerializableExtra("org.evroren.device.android.twinme.CallMode");
        callState = callMode;
        videoCall = callState != null && callState.isVideo();
        audioOnly = !videoCall;
        contactId = UuidUtils.parse(intent.getStringExtra("org.evroren.device.android.twinme.ContactId"));
        groupId = UuidUtils.parse(intent.getStringExtra("org.evroren.device.android.twinme.GroupId"));
        callConnection = new CallConnection(isCallToPlace(), audioOnly);

        setupViews();
        updateFromIntent(intent);
        updateCallInfo();
        if (contactId != null) {
            getTwinmeContext().getCallee(contactId, (errorCode, contact) -> runOnUiThread(() -> onContactLoaded(contact)));
        } else if (groupId != null) {
            getTwinmeContext().getGroup(groupId, (errorCode, group) -> runOnUiThread(() -> onContactLoaded(group)));
        }
    }

    /**
     * The contact, the external call link or the group of the call is loaded: its name (and a
     * contact's avatar) shows, and an outgoing call can start.
     */
    private void onContactLoaded(@Nullable Object contact) {
        if (contact instanceof ContactInfo) {
            contactName = ((ContactInfo) contact).getName();
        } else if (contact instanceof Contact) {
            contactName = ((Contact) contact).getName();
            contactAvatar = ((Contact) contact).getIdentityAvatar();
        } else if (contact instanceof CallReceiver) {
            contactName = ((CallReceiver) contact).getName();
        } else {
            return;
        }
        contactLoaded = true;
        updateCallInfo();
        if (canStartCall()) {
            startCall();
        }
    }

    /**
     * The screen's call is one to place: an outgoing call that the service runs no call for yet.
     */
    private boolean isCallToPlace() {
        return !callRequested && (callMode == CallState.OUTGOING_CALL || callMode == CallState.OUTGOING_VIDEO_CALL)
                && !CallState.isInCall(CallService.getCallState());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        updateFromIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        IntentFilter filter = new IntentFilter(CallService.ACTION_CALL_SERVICE_MESSAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(callEventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(callEventReceiver, filter);
        }
        if (canStartCall()) {
            startCall();
        } else if (CallState.isInCall(CallService.getCallState())) {
            sendCallAction("checkState");
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        unregisterReceiver(callEventReceiver);
        super.onPause();
    }

    //
    // Hooks of the call screens
    //

    /**
     * Sets the layout and finds the views of the screen.
     */
    protected abstract void setupViews();

    /**
     * Reads the state that the service sent in the intent.
     */
    protected void updateFromIntent(@NonNull Intent intent) {
        hasCamera = intent.getBooleanExtra("hasCamera", hasCamera);
        peerAudioMuted = intent.getBooleanExtra("audioMute", peerAudioMuted);
        boolean videoPaused = intent.getBooleanExtra("videoPaused", callConnection != null && callConnection.isVideoPaused());
        callConnection = new CallConnection(isCallToPlace(), videoPaused);
        CallState state = (CallState) intent.getSerializableExtra("callState");
        if (state != null && state != callState) {
            callState = state;
            videoCall = state.isVideo();
            onCallStateChanged();
        }
    }

    public void updateCameraState(@NonNull Intent intent) {
        CameraFacing facing = (CameraFacing) intent.getSerializableExtra("cameraState");
        if (facing != null) {
            cameraState = facing;
        }
    }

    public void onCallError(@NonNull ErrorCode errorCode, @NonNull String message) {
        showError(errorCode, message, this::finish);
    }

    protected void toggleMicrophone() {
        microphoneMuted = !microphoneMuted;
        microMuteImage.setImageResource(microphoneMuted ? mobi.skred.app.R.drawable.micro_mute_action_on : mobi.skred.app.R.drawable.micro_mute_action_off);
        Intent intent = new Intent(this, getCallServiceClass());
        intent.setAction("audioMute");
        intent.putExtra("audioMute", microphoneMuted);
        startService(intent);
    }

    protected void toggleSpeaker() {
        speakerOn = !speakerOn;
        loudspeakerView.setImageResource(speakerOn ? mobi.skred.app.R.drawable.loud_speaker_action_call_on : mobi.skred.app.R.drawable.loud_speaker_action_call_off);
        Intent intent = new Intent(this, getCallServiceClass());
        intent.setAction("speakerMode");
        intent.putExtra("speakerMode", speakerOn);
        intent.putExtra("audioSpeaker", speakerOn);
        startService(intent);
    }

    /**
     * Shows the peer's name and avatar, what the call is doing and, while it rings, its answer or
     * cancel row.
     */
    protected void updateCallInfo() {
        if (callerNameView != null && contactName != null) {
            callerNameView.setText(contactName);
        }
        if (audioAvatarView != null && contactAvatar != null) {
            audioAvatarView.setImageBitmap(contactAvatar);
        }
        if (callStatusView != null) {
            callStatusView.setVisibility(CallState.isActive(callState) ? View.GONE : View.VISIBLE);
        }
        // While it rings, the called side answers or declines and the calling side may cancel.
        boolean ringing = CallState.isRinging(callState);
        if (answerCallView != null) {
            answerCallView.setVisibility(ringing && CallState.isIncoming(callState) ? View.VISIBLE : View.GONE);
        }
        if (cancelCallView != null) {
            cancelCallView.setVisibility(ringing && !CallState.isIncoming(callState) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Starts the timer once the call is active, stops it and the pulse once it is over.
     */
    protected void onCallStateChanged() {
        if (CallState.isTerminated(callState)) {
            pulseAnimationStopped = true;
            if (callTimerView != null) {
                callTimerView.stop();
            }
            if (terminatedView != null) {
                terminatedView.setVisibility(View.VISIBLE);
            }
            if (avatarView != null) {
                avatarView.clearAnimation();
            }
        } else if (CallState.isActive(callState)) {
            pulseAnimationStopped = true;
            if (callTimerView != null) {
                callTimerView.start();
            }
        }
        updateCallInfo();
    }

    protected boolean canStartCall() {
        return resumed && contactLoaded && callConnection != null && callConnection.isReady();
    }

    //
    // Call actions
    //

    /**
     * Asks the service to place the call of the intent (an outgoing call, audio or video): to the
     * contact, or to each member of the group.
     */
    protected void startCall() {
        callRequested = true;
        callConnection = new CallConnection(false, audioOnly);
        Intent intent = new Intent(this, getCallServiceClass());
        intent.setAction("outgoingCall");
        intent.putExtra("contactId", String.valueOf(contactId));
        intent.putExtra("groupId", String.valueOf(groupId));
        intent.putExtra("videoMode", videoCall);
        startService(intent);
    }

    /**
     * Asks the service to end the call for that reason; with finish, the screen closes too.
     */
    protected void terminateCall(@NonNull TerminateReason reason, boolean finish) {
        Intent intent = new Intent(this, getCallServiceClass());
        intent.setAction("terminateCall");
        intent.putExtra("terminateReason", reason);
        startService(intent);
        callState = CallState.TERMINATED;
        onCallStateChanged();
        if (finish) {
            finish();
        }
    }

    /**
     * Back during a call leaves the call running and shows the rest of the application.
     */
    protected void handleBackClick() {
        if (CallState.isTerminated(callState)) {
            finish();
        } else {
            moveTaskToBack(true);
        }
    }

    private void sendCallAction(@NonNull String action) {
        Intent intent = new Intent(this, getCallServiceClass());
        intent.setAction(action);
        startService(intent);
    }

    /**
     * The row of the hang up button, on the screens that have one.
     */
    protected View hangupView;

    /**
     * The colours that the screen's window takes: the theme's background.
     */
    protected ColorScheme getColorScheme() {
        return new ColorScheme(Theme.BACKGROUND_COLOR);
    }

    /**
     * The service that runs the screen's call and takes its actions.
     */
    protected Class<? extends android.app.Service> getCallServiceClass() {
        return CallService.class;
    }

    /**
     * Set by a call screen before its creation: a call screen is up.
     */
    protected boolean callRunning;

    /**
     * The call is a video bell: the caller's video shows before the call is answered.
     */
    protected boolean videoBell;

    /**
     * The overlay drawn over the local video, on the screens that have one.
     */
    @Nullable
    protected View previewOverlayView;

    /**
     * The service reports that the camera was muted or unmuted.
     */
    protected void onCameraMuteUpdate(@NonNull Intent intent) {
        updateCameraState(intent);
    }
}

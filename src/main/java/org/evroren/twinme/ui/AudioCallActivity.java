/*
 * Runs the screen for a voice call: it builds and styles the call views, starts the call only
 * after microphone permission is granted, pulses the avatar while the call is not yet in progress,
 * and uses the proximity sensor to switch the screen and loudspeaker off during a call. onCreate
 * asks for RECORD_AUDIO, and either its return value or onPermissionsResult sets
 * recordAudioGranted, which canStartCall combines with the resumed flag and a ready callConnection
 * before startCall runs. setupViews wires the buttons to click handlers and registers a layout
 * listener, after which onGlobalLayout centres the ring animation on the avatar and starts the
 * pulse loop. Each onResume creates a ProximityMonitor whose callback drives updateProximityState,
 * and onPause stops it and releases the wake lock, so the sensor is only watched while the
 * activity is in the foreground.
 */
package org.evroren.twinme.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import unnamed.CallState;
import unnamed.ErrorCode;
import unnamed.TerminateReason;

import sensor.ProximityMonitor;
import unnamed.Theme;
import unnamed.TwinmeActivity;

public class AudioCallActivity extends AbstractCallActivity
        implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Set when the permission is already granted at creation, or when the permission result
     * includes RECORD_AUDIO. canStartCall needs it.
     */
    private boolean recordAudioGranted = false;

    /**
     * Created in onResume and stopped and set to null in onPause and onDestroy, so it is null
     * whenever the activity is paused.
     */
    private ProximityMonitor proximityMonitor;
    /**
     * A PROXIMITY_SCREEN_OFF_WAKE_LOCK built anew by each acquireWakeLock call; onPause releases
     * and clears it, while releaseWakeLock only releases it and keeps the reference.
     */
    private android.os.PowerManager.WakeLock wakeLock;
    /**
     * True only while the proximity sensor has switched the loudspeaker off, so that uncovering
     * the sensor turns the speaker back on and leaves a speaker the user turned off alone.
     */
    private boolean screenOffByProximity = false;

    //
    // Override Service methods
    //

    @Override
    public void onPermissionsResult(TwinmeActivity.Permission[] grantedPermissions) {

        // The button label and the message for the dialog shown when the microphone is refused.
        int defaultAction = mobi.skred.app.R.string.application_ok;
        int defaultMessage = mobi.skred.app.R.string.application_denied_permissions;

        // Only RECORD_AUDIO matters here; any other granted permission is ignored, and an empty
        // array counts as a refusal.
        boolean hasRecordAudioPermission = false;
        for (TwinmeActivity.Permission permission : grantedPermissions) {
            if (permission == TwinmeActivity.Permission.RECORD_AUDIO) {
                hasRecordAudioPermission = true;
                break;
            }
        }

        if (hasRecordAudioPermission) {
            this.recordAudioGranted = true;
            // Permission alone is not enough: canStartCall also needs the activity to be resumed
            // and the connection to be ready, and if either is missing no call is started here.
            if (canStartCall()) {
                startCall();
            }
        } else {
            // The call is terminated before the dialog appears, and the activity only finishes
            // from the dialog's confirm action.
            terminateCall(TerminateReason.NOT_AUTHORIZED, false);
            showMessage(getString(defaultMessage), 0L, new TwinmeActivity.DialogAction(defaultAction) {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }
    }

    @Override
    public void onCallError(ErrorCode errorCode, String errorParameter) {

        // The timer and the avatar animation are stopped before the error code is examined, so
        // every error freezes them.
        callTimerView.stop();
        if (audioAvatarView != null) {
            audioAvatarView.clearAnimation();
        }
        // ITEM_NOT_FOUND shows nothing and keeps the activity open. The callTimerView and avatar
        // animation have already been stopped either way.
        if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
            return;
        } else {
            // finish is passed as the callback, so the activity closes through the error display
            // rather than straight away.
            showError(errorCode, null, this::finish);
        }
    }

    //
    // Override AbstractCallActivity methods
    //

    @Override
    protected void setupViews() {

        final AudioCallActivity activity = this;

        // Keep the screen on and show the call even if the phone is locked
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The flags are ORed into the existing attributes so that flags already set on the window
        // are kept.
        params.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(params);

        Theme.setupWindow(this, getColorScheme());
        setContentView(mobi.skred.app.R.layout.audio_call_activity);

        progressBar = findViewById(mobi.skred.app.R.id.audio_call_activity_progress_bar);
        contentView = findViewById(mobi.skred.app.R.id.audio_call_activity_content_view);

        backClickableView = findViewById(mobi.skred.app.R.id.audio_call_activity_back_clickable_view);
        backClickableView.setOnClickListener(view -> onBackClick(view));

        callerNameView = findViewById(mobi.skred.app.R.id.audio_call_activity_name_view);
        callerNameView.setTypeface(Theme.titleFont.typeface);
        callerNameView.setTextColor(Theme.textColor);
        callerNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.titleFont.size);

        callStatusView = findViewById(mobi.skred.app.R.id.audio_call_activity_message_view);
        callStatusView.setTypeface(Theme.textFont.typeface);
        callStatusView.setTextColor(Theme.textColor);
        callStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.textFont.size);

        callTimerView = findViewById(mobi.skred.app.R.id.audio_call_activity_chronometer_view);
        callTimerView.setTypeface(Theme.textFont.typeface);
        callTimerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.textFont.size);
        callTimerView.setTextColor(Theme.textColor);

        avatarView = findViewById(mobi.skred.app.R.id.audio_call_activity_avatar_view);
        // Both fields point to the same view; onCallError clears the animation through
        // audioAvatarView.
        audioAvatarView = avatarView;
        callAnimationView = findViewById(mobi.skred.app.R.id.audio_call_activity_animation_view);

        // Layout has been updated, we can compute the positions for the animation.
        callAnimationView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        answerCallView = findViewById(mobi.skred.app.R.id.audio_call_activity_answer_call_view);
        ViewGroup.LayoutParams params_answer_view = answerCallView.getLayoutParams();
        // The answer, accept, decline, cancel and hangup rows all share ACTION_BUTTON_SIZE.
        params_answer_view.height = ACTION_BUTTON_SIZE;

        replyActionView = findViewById(mobi.skred.app.R.id.audio_call_activity_action_view);

        final View microMuteClickView = findViewById(mobi.skred.app.R.id.audio_call_activity_micro_mute_view);
        microMuteClickView.setOnClickListener(view -> onMicroMuteClick(view));
        microMuteBackground = findViewById(mobi.skred.app.R.id.audio_call_activity_micro_mute_background_view);
        // The circular background is centred at half width and half height, with the theme's
        // shadow radius.
        microMuteBackground.setAppearance(this, Theme.SHADOW_DESCRIPTOR, new Theme.CircularImageDescriptor(buttonBackgroundColor, 0.5f, 0.5f, Theme.SHADOW_DESCRIPTOR.radius));
        microMuteImage = findViewById(mobi.skred.app.R.id.audio_call_activity_micro_mute_image_view);

        final View speakerOnClickView = findViewById(mobi.skred.app.R.id.audio_call_activity_speaker_on_view);
        speakerOnClickView.setOnClickListener(view -> onSpeakerClick(view));
        speakerOnBackground = findViewById(mobi.skred.app.R.id.audio_call_activity_speaker_on_background_view);
        speakerOnBackground.setAppearance(this, Theme.SHADOW_DESCRIPTOR, new Theme.CircularImageDescriptor(buttonBackgroundColor, 0.5f, 0.5f, Theme.SHADOW_DESCRIPTOR.radius));
        loudspeakerView = findViewById(mobi.skred.app.R.id.audio_call_activity_speaker_on_image_view);

        final View acceptLayoutView = findViewById(mobi.skred.app.R.id.audio_call_activity_accept_view);
        ViewGroup.LayoutParams params_layout_accept = acceptLayoutView.getLayoutParams();
        params_layout_accept.height = ACTION_BUTTON_SIZE;

        final TextView acceptLabelView = findViewById(mobi.skred.app.R.id.audio_call_activity_accept_label_view);
        acceptLabelView.setTypeface(Theme.buttonFont.typeface);
        acceptLabelView.setTextColor(Theme.textColor);
        acceptLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.buttonFont.size);

        final View acceptView = findViewById(mobi.skred.app.R.id.audio_call_activity_accept_button_view);
        acceptView.setOnClickListener(new AcceptButtonListener());
        // A fresh, mutated GradientDrawable is made for each button so that the colour and corner
        // radius set on one are not shared with the others.
        Drawable backgroundColor = new GradientDrawable();
        backgroundColor.mutate();
        ((GradientDrawable) backgroundColor).setColor(Theme.acceptColor);
        ((GradientDrawable) backgroundColor).setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(acceptView, (GradientDrawable) backgroundColor);
        // Half the button height, scaled by display density, gives fully rounded ends. For
        // example, AVATAR_HEIGHT_ANIMATION 40 at density 2.0 gives a 40 px radius.
        float cornerRadius = AVATAR_HEIGHT_ANIMATION / 2.0f * Resources.getSystem().getDisplayMetrics().density;
        ((GradientDrawable) backgroundColor).setCornerRadius(cornerRadius);

        final View declineLayoutView = findViewById(mobi.skred.app.R.id.audio_call_activity_decline_view);
        ViewGroup.LayoutParams params_layout_decline = declineLayoutView.getLayoutParams();
        params_layout_decline.height = ACTION_BUTTON_SIZE;

        final TextView declineLabelView = findViewById(mobi.skred.app.R.id.audio_call_activity_decline_label_view);
        declineLabelView.setTypeface(Theme.buttonFont.typeface);
        declineLabelView.setTextColor(Theme.textColor);
        declineLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.buttonFont.size);

        final View declineView = findViewById(mobi.skred.app.R.id.audio_call_activity_decline_button_view);
        declineView.setOnClickListener(new DeclineButtonListener());
        // The same variable is reused for a new drawable; the decline button gets the decline
        // colour and the same cornerRadius as accept.
        backgroundColor = new GradientDrawable();
        backgroundColor.mutate();
        ((GradientDrawable) backgroundColor).setColor(Theme.declineColor);
        ((GradientDrawable) backgroundColor).setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(declineView, (GradientDrawable) backgroundColor);
        ((GradientDrawable) backgroundColor).setCornerRadius(cornerRadius);

        cancelCallView = findViewById(mobi.skred.app.R.id.audio_call_activity_cancel_view);
        ViewGroup.LayoutParams params_layout_cancel = cancelCallView.getLayoutParams();
        params_layout_cancel.height = ACTION_BUTTON_SIZE;

        final TextView cancelLabelView = findViewById(mobi.skred.app.R.id.audio_call_activity_cancel_label_view);
        cancelLabelView.setTypeface(Theme.buttonFont.typeface);
        cancelLabelView.setTextColor(Theme.textColor);
        cancelLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.buttonFont.size);

        // The cancelCallView field holds the row layout. The click listener
        // goes on the inner button.
        final View cancelView = findViewById(mobi.skred.app.R.id.audio_call_activity_cancel_button_view);
        cancelView.setOnClickListener(new CancelButtonListener());
        // The cancel button uses the decline colour as well.
        backgroundColor = new GradientDrawable();
        backgroundColor.mutate();
        ((GradientDrawable) backgroundColor).setColor(Theme.declineColor);
        ((GradientDrawable) backgroundColor).setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(cancelView, (GradientDrawable) backgroundColor);
        ((GradientDrawable) backgroundColor).setCornerRadius(cornerRadius);

        hangupView = findViewById(mobi.skred.app.R.id.audio_call_activity_hangup_view);
        ViewGroup.LayoutParams params_layout_hangup = hangupView.getLayoutParams();
        params_layout_hangup.height = ACTION_BUTTON_SIZE;

        final TextView hangupLabelView = findViewById(mobi.skred.app.R.id.audio_call_activity_hangup_label_view);
        hangupLabelView.setTypeface(Theme.buttonFont.typeface);
        hangupLabelView.setTextColor(Theme.textColor);
        hangupLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.buttonFont.size);

        // This local hides the hangupView field: the field holds the row whose height was set
        // above, and this local is the inner button that gets the click listener.
        final View hangupView = findViewById(mobi.skred.app.R.id.audio_call_activity_hangup_button_view);
        hangupView.setOnClickListener(new HangupButtonListener());
        backgroundColor = new GradientDrawable();
        backgroundColor.mutate();
        ((GradientDrawable) backgroundColor).setColor(Theme.declineColor);
        ((GradientDrawable) backgroundColor).setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(hangupView, (GradientDrawable) backgroundColor);
        ((GradientDrawable) backgroundColor).setCornerRadius(cornerRadius);

        closeView = findViewById(mobi.skred.app.R.id.audio_call_activity_close_view);

        terminatedView = findViewById(mobi.skred.app.R.id.audio_call_activity_terminated_view);
        terminatedView.setTypeface(Theme.textFont.typeface);
        terminatedView.setTextColor(Theme.textColor);
        terminatedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.textFont.size);

        // Update the view to reflect the new state now
        updateCallInfo();
    }

    @Override
    protected boolean canStartCall() {

        // The && chain short-circuits, so isReady is only called once callConnection is known to
        // be non-null, and a missing permission or a paused activity refuses before the connection
        // is checked.
        return this.recordAudioGranted && resumed && callConnection != null && callConnection.isReady();
    }

    //
    // Protected methods
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A true return is treated as already granted. Otherwise recordAudioGranted stays false
        // until onPermissionsResult reports RECORD_AUDIO.
        if (requestPermissions(new TwinmeActivity.Permission[] { TwinmeActivity.Permission.RECORD_AUDIO })) {
            this.recordAudioGranted = true;
        }
    }

    @Override
    protected void onDestroy() {
        // onPause normally has stopped the monitor already; the null check makes this a no-op in
        // that case.
        if (this.proximityMonitor != null) {
            this.proximityMonitor.stop();
            this.proximityMonitor = null;
        }

        super.onDestroy();
    }

    //
    // Interface ViewTreeObserver.OnGlobalLayoutListener methods
    //

    @Override
    public void onGlobalLayout() {

        if (callAnimationView != null && avatarView != null) {
            // Centres the ring on the avatar vertically: with an animation view 300 px high and an
            // avatar 200 px high, diff is 100 and the ring is placed 50 px above the avatar's top.
            float diff = (callAnimationView.getHeight() - avatarView.getHeight());
            callAnimationView.setY(avatarView.getY() - diff * 0.5f);

            // This runs on every layout pass. The pulseAnimatorSet null check keeps the pulse from
            // being started twice, and no pulse starts once the call is in progress.
            if (pulseAnimatorSet == null && !pulseAnimationStopped && resumed && callState != CallState.IN_CALL) {
                // The avatar scale animation and the animation view's own pulse start together,
                // only the first time a layout pass finds the conditions met.
                startPulseAnimation();
                callAnimationView.startPulse();
            }
        }
    }

    @Override
    public void onPause() {

        // Stop listening to proximity sensor.
        if (this.proximityMonitor != null) {
            // The monitor is stopped and dropped on every pause; onResume builds a new one.
            this.proximityMonitor.stop();
            this.proximityMonitor = null;
        }
        // The lock is released and cleared only if it is currently held; a lock that is not held
        // keeps its reference.
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            this.wakeLock.release();
            this.wakeLock = null;
        }

        super.onPause();
    }

    @Override
    public void onResume() {

        // super.onResume runs before the monitor starts, and each resume creates a new monitor
        // whose callback is updateProximityState.
        super.onResume();

        // Monitor the proximity sensor: when a call is in progress, we want to turn off the screen.
        this.proximityMonitor = ProximityMonitor.create(getApplicationContext(), () -> updateProximityState());
        this.proximityMonitor.start();
    }

    private void startPulseAnimation() {

        // The avatar grows from its normal size to 120% on both axes.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.2f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.2f);
        ObjectAnimator pulseAnimation = ObjectAnimator.ofPropertyValuesHolder(avatarView, scaleX, scaleY);
        // One run takes 800 ms of delay, then 1200 ms growing and, through the single REVERSE
        // repeat, 1200 ms shrinking back to 1.0, so a full cycle lasts 3200 ms and ends at normal
        // size.
        pulseAnimation.setDuration(1200);
        pulseAnimation.setStartDelay(800);
        pulseAnimation.setRepeatCount(1);
        pulseAnimation.setRepeatMode(ObjectAnimator.REVERSE);

        pulseAnimatorSet = new AnimatorSet();
        pulseAnimatorSet.play(pulseAnimation);
        pulseAnimatorSet.start();
        // The listener is added right after start; its end callback fires only when the cycle
        // finishes on a later frame.
        pulseAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // Call the animation again only if we are not pausing.
                if (!pulseAnimationStopped) {
                    // Restarting the set from its end callback makes an endless loop that only
                    // pulseAnimationStopped can break.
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

    private void onBackClick(View view) {

        // Back, mute and speaker clicks all hand over to handlers that take no view argument.
        handleBackClick();
    }

    private void onMicroMuteClick(View view) {

        toggleMicrophone();
    }

    private void onSpeakerClick(View view) {

        toggleSpeaker();
    }

    // Called by the proximity monitor. While the call is in progress and the proximity sensor
    // is covered, the speaker is turned off and the screen is turned off by acquiring a wake-lock.
    private void updateProximityState() {
        // Outside an active call the sensor is ignored: any held lock is released and the speaker
        // is left unchanged.
        if (callState != CallState.IN_CALL) {
            releaseWakeLock();
            return;
        }

        if (this.proximityMonitor != null && this.proximityMonitor.isNear()) {
            // The speaker is only switched off if it was on, and the flag records that the sensor
            // did it.
            if (speakerOn) {
                this.screenOffByProximity = true;
                toggleSpeaker();
            }

            acquireWakeLock();
        } else {
            // The speaker is turned back on only if the sensor switched it off, then the flag is
            // cleared so this happens once.
            if (this.screenOffByProximity) {
                this.screenOffByProximity = false;
                toggleSpeaker();
            }

            releaseWakeLock();
        }
    }

    @SuppressLint({"WakelockTimeout", "InvalidWakeLockTag"})
    private void acquireWakeLock() {

        // getSystemService may return null, in which case no lock is created or acquired.
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            // The proximity screen-off lock is only requested on Lollipop or later; below that no
            // new lock is built here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                        "AudioCallActivity");
            }
            if (wakeLock != null) {
                // Acquired with no timeout, so the lock stays held until releaseWakeLock or
                // onPause releases it.
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {

        // Checking isHeld makes repeated calls harmless, for example when the sensor reports "far"
        // several times in a row.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}

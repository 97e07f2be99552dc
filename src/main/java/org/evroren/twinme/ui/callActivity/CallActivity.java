package org.evroren.twinme.ui.callActivity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.calls.CallService;

import unnamed.BaseCallActivity;
import unnamed.BaseService;
import unnamed.CallController;
import unnamed.CallScreenView;
import unnamed.CallServiceInstance;
import unnamed.CallSession2;
import unnamed.CallState;
import unnamed.EventReceiver;

/**
 * The call screen: the participants of the call in progress, its controls and its panels.
 */
public class CallActivity extends BaseCallActivity implements CallServiceInstance {
    private static final String LOG_TAG = "CallActivity";

    public static final int REQUEST_CODE = 1;

    /**
     * Set while a call screen is up; the call events read it.
     */
    public static int callFlag = 0;
    public static int initialValue = 0;
    public static boolean zoomEnabled = false;

    public CallState callState;
    public boolean hasCamera;
    public boolean videoEnabled;
    public boolean controlsVisible = true;
    public boolean speakerOn;
    public boolean peerAudioMuted;
    public CallController callController;
    public BaseService baseService;
    public final ArrayList<CallController> participants = new ArrayList<>();
    public final ArrayList<CallScreenView> callViews = new ArrayList<>();
    @Nullable
    public CallScreenView callScreenView;

    public ViewGroup contentLayout;
    public View contentView;
    public View interactionView;
    public View certifyView;
    public View locationView;
    public ImageView locationButton;
    public TextView nameView;
    public TextView terminatedView;
    private EventReceiver callEventReceiver;

    //
    // Override BaseCallActivity methods
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_activity);

        contentLayout = findViewById(R.id.call_activity_view);
        contentView = findViewById(R.id.call_activity_content_view);
        interactionView = findViewById(R.id.call_activity_menu_view);
        certifyView = findViewById(R.id.call_activity_progress_bar);
        locationView = findViewById(R.id.call_activity_message_view);
        locationButton = findViewById(R.id.call_activity_speaker_on_image_view);
        nameView = findViewById(R.id.call_activity_name_view);
        terminatedView = findViewById(R.id.call_activity_terminated_view);

        Intent intent = getIntent();
        callState = (CallState) intent.getSerializableExtra("callState");
        hasCamera = intent.getBooleanExtra("hasCamera", false);
        videoEnabled = callState != null && callState.isVideo();
        callFlag = 1;
        refreshCallUi();
    }

    @Override
    public void onResume() {

        super.onResume();
        CallService.setObserver(this);
        callEventReceiver = new EventReceiver(this, (byte) 5);
        IntentFilter filter = new IntentFilter(CallService.ACTION_CALL_SERVICE_MESSAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(callEventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(callEventReceiver, filter);
        }
        refreshCallUi();
    }

    @Override
    public void onPause() {

        if (CallService.getObserver() == this) {
            CallService.setObserver(null);
        }
        if (callEventReceiver != null) {
            unregisterReceiver(callEventReceiver);
            callEventReceiver = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {

        callFlag = 0;
        super.onDestroy();
    }

    //
    // Call events
    //

    /**
     * Reads the state of the call from the service and shows it.
     */
    public void refreshCallUi() {

        CallSession2 session = CallService.getCurrentSession();
        if (session != null) {
            CallState state = session.computeState();
            if (state != null) {
                callState = state;
            }
        }
        videoEnabled = callState != null && callState.isVideo();
        updateControls();
        if (terminatedView != null) {
            terminatedView.setVisibility(CallState.isTerminated(callState) ? View.VISIBLE : View.GONE);
        }
        if (nameView != null && callController != null && callController.name != null) {
            nameView.setText(callController.name);
        }
        updateCallViews();
    }

    public void processState(@NonNull Intent intent) {

        CallState state = (CallState) intent.getSerializableExtra("callState");
        if (state != null && state != callState && (!CallState.isTerminated(callState) || !CallState.isPending(state))) {
            callState = state;
            refreshCallUi();
        }
    }

    public void handleTerminate(@NonNull Intent intent) {

        callState = CallState.TERMINATED;
        refreshCallUi();
        finish();
    }

    public void processConnectionState(@NonNull Intent intent) {

        refreshCallUi();
    }

    public void processAudioMute(@NonNull Intent intent) {

        peerAudioMuted = intent.getBooleanExtra("audioMute", peerAudioMuted);
        refreshCallUi();
    }

    public void updateCameraState(@NonNull Intent intent) {

        hasCamera = intent.getBooleanExtra("hasCamera", hasCamera);
        videoEnabled = hasCamera && callState != null && callState.isVideo();
        refreshCallUi();
    }

    public void processSinkUpdate(@NonNull Intent intent) {

        refreshCallUi();
    }

    public void processError(@NonNull Intent intent) {

        Log.w(LOG_TAG, "call error " + intent.getSerializableExtra("errorCode"));
        refreshCallUi();
    }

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

    @Nullable
    public CallController findParticipant(@NonNull UUID peerConnectionId) {

        for (CallController participant : participants) {
            if (peerConnectionId.equals(participant.connection.peerConnectionId)) {
                return participant;
            }
        }
        return null;
    }

    /**
     * One tile for each participant still in the call: new ones are added, those that left go.
     */
    public void updateCallViews() {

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
            if (findCallView(participant) == null && contentLayout != null) {
                CallScreenView view = new CallScreenView(this);
                view.participant = participant;
                view.attachTo(contentLayout);
                callViews.add(view);
            }
        }
        callScreenView = callViews.isEmpty() ? null : callViews.get(0);
    }

    @Nullable
    public CallScreenView findCallView(@NonNull CallController participant) {

        for (CallScreenView view : callViews) {
            if (view.participant == participant) {
                return view;
            }
        }
        return null;
    }

    public void onOverlayRemoved() {

        if (contentView != null) {
            contentView.setAlpha(1.0f);
        }
        showControls(true);
    }

    //
    // Controls
    //

    public void setSpeaker(boolean on) {

        speakerOn = on;
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(on);
        }
        updateControls();
    }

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

        Intent intent = new Intent(this, CallService.class);
        intent.setAction("terminateCall");
        intent.putExtra("terminateReason", reason < 0 ? 0 : reason);
        startService(intent);
        callState = CallState.TERMINATED;
        refreshCallUi();
    }

    public void startVideo(@Nullable CallController call) {

        sendCallAction("cameraMute", call, false);
        videoEnabled = hasCamera;
        refreshCallUi();
    }

    public void resumeCall(@Nullable CallController call) {

        sendCallAction("resumeCall", call, false);
    }

    public void detachCall(@Nullable CallController call) {

        sendCallAction("holdCall", call, true);
    }

    private void sendCallAction(@NonNull String action, @Nullable CallController call, boolean value) {

        Intent intent = new Intent(this, CallService.class);
        intent.setAction(action);
        intent.putExtra(action, value);
        if (call != null) {
            intent.putExtra("peerConnectionId", call.connection.peerConnectionId);
        }
        startService(intent);
    }
}

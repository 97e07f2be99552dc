/*
 * Routes Android broadcasts to one target object chosen at construction. The byte kind picks which
 * handler branch runs and which type the target is cast to. Most branches read an "event" string
 * extra and call the matching method on an activity or service. Unknown event names are logged
 * with a warning only in kinds 1, 2, 4, 5 and 9. Exceptions thrown inside the event switches are
 * caught and dropped, so a failed handler does not stop later broadcasts from being handled. Kind
 * 8 drives the SCO state kept in a BluetoothScoManager, and every kind above 11 treats the
 * broadcast as a headset plug change.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.calls.telecom.TelecomConnectionService;
import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationActivity;
import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationScannerActivity;
import org.evroren.twinme.ui.backupActivity.BackupActivity;
import org.evroren.twinme.ui.backupActivity.RestoreActivity;
import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.exportActivity.ExportActivity;
import org.webrtc.ThreadUtils;

/**
 * Broadcast receiver that dispatches the received events to its target, according to its kind.
 */
public final class EventReceiver extends BroadcastReceiver {
    /**
     * Fixed at construction; it picks the single switch branch that onReceive runs for every
     * broadcast.
     */
    public final byte kind;
    /**
     * Held as Object and cast only inside the chosen branch when a broadcast arrives, so a wrong
     * type shows up as a ClassCastException at broadcast time rather than in the constructor.
     */
    public final Object target;

    /**
     * The target must match the type that the branch for this kind casts to. Kinds above 11 all
     * reach the headset-plug branch, which casts the target to AppAudioManager.
     */
    public EventReceiver(Object target, byte kind) {

        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        // Passed as the first argument of the map panel update in the location branch, together
        // with the panel's current vertical position.
        int nativeDirectDescriptorAllocator = -1;
        int rate;

        switch (this.kind) {
            case 0:
                // Both the intent and its extras are null-checked before the "event" string is
                // read; a broadcast lacking either is ignored.
                if (intent != null && intent.getExtras() != null) {
                    String type = intent.getExtras().getString("event");
                    if (type != null) {
                        // Only call termination or an error touch the overlay; any other event
                        // name in kind 0 is ignored without logging.
                        if (type.equals("terminateCall")
                                || type.equals("error")) {

                            BaseCallActivity baseCallActivity = (BaseCallActivity) this.target;
                            // The overlay update runs even when there is no overlay view; only the
                            // hiding step is skipped in that case.
                            baseCallActivity.onOverlayUpdate();
                            if (baseCallActivity.overlayView != null) {
                                baseCallActivity.overlayView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            case 1:
                // This cast sits before the null checks, so it runs for every kind 1 broadcast,
                // including ones without extras, and is not covered by the try below.
                AccountMigrationActivity accountMigrationActivity = (AccountMigrationActivity) this.target;
                if (intent != null && intent.getExtras() != null) {
                    String type = intent.getExtras().getString("event");
                    if (type != null) {
                        try {
                            switch (type) {
                                case "state":
                                    rate = AccountMigrationActivity.initialValue;
                                    accountMigrationActivity.processMigrationStatus(intent);
                                    break;
                                // An error broadcast closes the migration screen instead of being
                                // reported in this receiver.
                                case "error":
                                    rate = AccountMigrationActivity.initialValue;
                                    accountMigrationActivity.exitActivity();
                                    break;
                                default:
                                    Log.w("AccountMigrationAct...", "Migration event " + type + " not handled");
                            }

                        } catch (Exception e) {
                        }
                    }
                }
                break;
            case 2:
                AccountMigrationScannerActivity accountMigrationScannerActivity = (AccountMigrationScannerActivity) this.target;
                if (intent != null && intent.getExtras() != null) {
                    String type = intent.getExtras().getString("event");
                    if (type != null) {
                        try {
                            switch (type) {
                                // "state" and "error" only read the flag; only "incoming" hands
                                // the intent to the scanner activity.
                                case "state":
                                    rate = AccountMigrationScannerActivity.scannerFlag;
                                    break;
                                case "incoming":
                                    rate = AccountMigrationScannerActivity.scannerFlag;
                                    accountMigrationScannerActivity.onIncomingIntent(intent);
                                    break;
                                case "error":
                                    rate = AccountMigrationScannerActivity.scannerFlag;
                                    break;
                                default:
                                    Log.w("AccountMigrationScan...", "Migration event " + type + " not handled");
                            }

                        } catch (Exception e) {
                        }
                    }
                }
                break;
            case 3:
                ((BadgeUpdater) this.target).update();
                break;
            case 4:
                BackupActivity backupActivity = (BackupActivity) this.target;
                if (intent != null && intent.getExtras() != null) {
                    String type = intent.getExtras().getString("event");
                    if (type != null) {
                        try {
                            switch (type) {
                                case "backupState":
                                    backupActivity.processBackupState(intent);
                                    break;
                                // The generated words replace the list contents, and each word is
                                // stored with its position, e.g. ["a", "b"] becomes items ("a", 0)
                                // and ("b", 1). A missing "passwordWords" extra leaves the list
                                // empty.
                                case "wordsGenerated":
                                    rate = BackupActivity.backupFlag;
                                    ArrayList<MessageItem> wordList = backupActivity.wordList;
                                    wordList.clear();
                                    List<String> words = intent.getStringArrayListExtra("passwordWords");
                                    if (words != null) {
                                        for (int i = 0; i < words.size(); i++) {
                                            wordList.add(new MessageItem(words.get(i), i));
                                        }
                                    }
                                    ListAdapter2 wordsAdapter = backupActivity.wordsAdapter;
                                    wordsAdapter.items = wordList;
                                    // After the rebuilt list is handed to the adapter, only
                                    // adapter position 2 is refreshed.
                                    wordsAdapter.notifyItemChanged(2);
                                    break;
                                case "backupError":
                                    backupActivity.processBackupError(intent);
                                    break;
                                default:
                                    Log.w("BackupActivity", "Backup event " + type + " not handled");
                            }

                        } catch (Exception e) {
                        }
                    }
                }
                break;
            case 5:
                CallActivity callActivity = (CallActivity) this.target;
                if (intent != null && intent.getExtras() != null) {
                    String type = intent.getExtras().getString("event");
                    if (type != null) {
                        try {
                            switch (type) {
                                // Incoming call creation is accepted here but triggers no UI
                                // change.
                                case "createIncomingCall":
                                    break;
                                case "createOutgoingCall":
                                    rate = CallActivity.callFlag;
                                    callActivity.refreshCallUi();
                                    break;
                                case "userLocationUpdate":
                                    rate = CallActivity.callFlag;
                                    // Missing coordinates default to 0.0. The panel keeps its
                                    // current positionY and gets 0.005 for both of the last two
                                    // arguments.
                                    double mapLat = intent.getDoubleExtra("latitude", 0);
                                    double mapLon = intent.getDoubleExtra("longitude", 0);
                                    PositionedPanel positionedPanel = callActivity.panel;
                                    // Without a panel, location updates are dropped.
                                    if (positionedPanel != null) {
                                        positionedPanel.update(nativeDirectDescriptorAllocator, positionedPanel.positionY, mapLat, mapLon, 0.005, 0.005);
                                    }
                                    break;
                                case "state":
                                    rate = CallActivity.callFlag;
                                    callActivity.processState(intent);
                                    break;
                                case "transferRequest":
                                    rate = CallActivity.callFlag;
                                    // Both ids are forwarded unchanged to CallService under the
                                    // "acceptTransfer" action; the service is started straight
                                    // from this receiver.
                                    UUID contactId = (UUID) intent.getSerializableExtra("contactId");
                                    UUID transferId = (UUID) intent.getSerializableExtra("peerConnectionId");
                                    Intent serviceIntent = new Intent(callActivity, CallService.class);
                                    serviceIntent.setAction("acceptTransfer");
                                    serviceIntent.putExtra("contactId", contactId);
                                    serviceIntent.putExtra("peerConnectionId", transferId);
                                    callActivity.startService(serviceIntent);
                                    break;
                                case "terminateCall":
                                    rate = CallActivity.callFlag;
                                    callActivity.handleTerminate(intent);
                                    break;
                                case "connectionState":
                                    callActivity.processConnectionState(intent);
                                    break;
                                case "audioMuteUpdate":
                                    rate = CallActivity.callFlag;
                                    callActivity.processAudioMute(intent);
                                    break;
                                case "cameraUpdate":
                                    rate = CallActivity.callFlag;
                                    callActivity.updateCameraState(intent);
                                    break;
                                case "videoUpdate":
                                    rate = CallActivity.callFlag;
                                    callActivity.refreshCallUi();
                                    break;
                                case "cameraSwitch":
                                    rate = CallActivity.callFlag;
                                    // With video off, the whole onReceive returns here, leaving
                                    // zoom and view untouched.
                                    if (!callActivity.videoEnabled) {
                                        return;

                                    }
                                    if (callActivity.callScreenView != null) {
                                        // A camera switch resets zoom to 1.0 before the view is
                                        // redrawn.
                                        callActivity.callScreenView.setVideoZoom(1.0F);
                                        callActivity.callScreenView.refreshView();
                                    }
                                    break;
                                case "sinkUpdate":
                                    rate = CallActivity.callFlag;
                                    callActivity.processSinkUpdate(intent);
                                    break;
                                case "callOnHold":
                                case "callResumed":
                                    rate = CallActivity.callFlag;
                                    // Hold and resume both carry the new state in the "callState"
                                    // extra; a null or unchanged state is ignored.
                                    CallState CallState = (CallState) intent.getSerializableExtra("callState");
                                    if (CallState != null && CallState != callActivity.callState) {
                                        // The received state is applied and the UI redrawn when
                                        // isActive fails for the current state or isConnected
                                        // fails for the received one. When both checks pass, the
                                        // broadcast changes nothing.
                                        if (!CallState.isActive(callActivity.callState) || !CallState.isConnected(CallState)) {
                                            callActivity.callState = CallState;
                                            callActivity.refreshCallUi();
                                        }
                                    }
                                    break;
                                case "callMerged":
                                    rate = CallActivity.callFlag;
                                    callActivity.refreshCallUi();
                                    break;
                                case "acceptedCall":
                                    rate = CallActivity.callFlag;
                                    // The accepted state replaces the current one even if the
                                    // extra is null. The camera flag defaults to false when
                                    // absent, and both are set before the camera state and UI are
                                    // refreshed.
                                    callActivity.callState = (CallState) intent.getSerializableExtra("callState");
                                    callActivity.hasCamera = intent.getBooleanExtra("hasCamera", false);
                                    callActivity.updateCameraState(intent);
                                    callActivity.refreshCallUi();
                                    break;
                                case "error":
                                    rate = CallActivity.callFlag;
                                    callActivity.processError(intent);
                                    break;
                                default:
                                    Log.w("CallActivity", "Call event " + type + " not handled");
                            }

                        } catch (Exception e) {
                        }
                    }
                }
                break;
            case 6:
                // Only connectivity-change broadcasts notify the network listener; other actions
                // that reach this receiver are ignored.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    ((NetworkListener) this.target).update();
                }
                break;
            case 7:
                ExportActivity exportActivity = (ExportActivity) this.target;
                if (intent != null && intent.getExtras() != null) {
                    // The event name only gates the progress update here; its value is never
                    // compared.
                    String type = intent.getStringExtra("event");
                    if (type != null) {
                        try {
                            ExportState exportState = (ExportState) intent.getSerializableExtra("state");
                            ExportStats exportStats = (ExportStats) intent.getSerializableExtra("stats");
                            String name = intent.getStringExtra("exportName");
                            // A missing progress extra is reported as 0 percent.
                            int percent = intent.getIntExtra("progress", 0);
                            exportActivity.updateExport(exportState, exportStats, percent, name);

                        } catch (Exception e) {
                        }
                    }
                    // The error code is read even when no "event" extra is present, so an error
                    // broadcast on its own still opens the dialog.
                    ErrorCode errorCode = (ErrorCode) intent.getSerializableExtra("errorCode");
                    if (errorCode != null) {
                        rate = ExportActivity.exportFlag;
                        String message = exportActivity.errorFormatter.format(errorCode);
                        // The dialog is bound to the export layout and receives the warning
                        // string, the formatted message, false, and an ExportTaskRunnable of kind
                        // 5 as its action.
                        exportActivity.showConfirmationDialog(R.id.export_activity_layout, exportActivity.getString(R.string.deleted_account_view_warning), message, false, new ExportTaskRunnable(exportActivity, (byte) 5));
                    }
                }
                break;
            case 8:
                BluetoothScoManager bluetoothScoManager = (BluetoothScoManager) this.target;
                // The SCO-connected state is kept in a local so that the audio branches below can
                // compare against it and assign it.
                HeadsetState state = HeadsetState.SCO_CONNECTED;
                HeadsetState headsetstate = bluetoothScoManager.state;
                // While the manager is uninitialized, no Bluetooth broadcast changes anything and
                // the method returns at once.
                if (headsetstate != HeadsetState.UNINITIALIZED) {
                    String action = intent.getAction();
                    if (action != null && action.equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {
                        // A missing state extra defaults to 0, which takes the disconnect path
                        // below.
                        int stateChange = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                        // Profile state 2 resets the SCO attempt counter and notifies the
                        // listener; the manager's own state is not changed here.
                        if (stateChange == 2) {
                            bluetoothScoManager.scoAttempts = 0;
                            bluetoothScoManager.notifyListener();
                        } else if (stateChange != 1 && stateChange != 3 && stateChange == 0) {
                            bluetoothScoManager.stopScoConnection();
                            bluetoothScoManager.notifyListener();
                        }
                    } else if (action != null && action.equals("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED")) {
                        // A missing extra defaults to 10, which takes the audio-disconnected path.
                        int stateChange = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 10);
                        // Value 12 is the audio-connected case named in the log text below. The
                        // pending SCO timeout is cancelled before the state is checked, so it can
                        // no longer fire for this attempt.
                        if (stateChange == 12) {
                            // Asserts that this runs on the main thread before the handler and the
                            // manager state are touched.
                            ThreadUtils.checkIsOnMainThread();
                            bluetoothScoManager.handler.removeCallbacks(bluetoothScoManager.scoTimeoutTask);
                            // Only a pending connection attempt is promoted to SCO_CONNECTED; in
                            // any other state, the audio-connected broadcast is logged and
                            // otherwise ignored.
                            if (bluetoothScoManager.state == HeadsetState.SCO_CONNECTING) {
                                bluetoothScoManager.state = state;
                                bluetoothScoManager.scoAttempts = 0;
                                bluetoothScoManager.notifyListener();
                                // startTime is set when SCO audio dropped from the connected state
                                // (see below). If audio returns within 5000 ms, e.g. a drop at
                                // t=10000 and a return at t=13000, a key event goes to the session
                                // callback.
                                if (bluetoothScoManager.startTime > 0L) {
                                    if (System.currentTimeMillis() - bluetoothScoManager.startTime < 5000L) {
                                        KeyEvent event = new KeyEvent(0, 79);
                                        AppAudioManager audioManager = bluetoothScoManager.listener;
                                        if (audioManager.sessionCallback != null) {
                                            long now = System.currentTimeMillis();
                                            // Dispatch is skipped when no session callback is set,
                                            // and is throttled to at most one event per 6000 ms
                                            // through lastKeyTime.
                                            if (now - audioManager.lastKeyTime > 6000L) {
                                                audioManager.lastKeyTime = now;
                                                audioManager.sessionCallback.dispatchKeyEvent(event);
                                            }
                                        }
                                    }
                                    // The drop timestamp is cleared after any reconnect, so one
                                    // drop triggers at most one reconnect check.
                                    bluetoothScoManager.startTime = 0L;
                                }
                            } else {
                                Log.w("BluetoothManager", "Unexpected state BluetoothHeadset.STATE_AUDIO_CONNECTED");
                            }
                        } else if (stateChange != 11 && stateChange == 10) {
                            // The sticky replay delivered at registration is skipped, so a stale
                            // disconnect does not downgrade the current state.
                            if (isInitialStickyBroadcast()) {
                                return;

                            }
                            // Only a drop from SCO_CONNECTED records the time that the reconnect
                            // check above measures.
                            if (bluetoothScoManager.state == state) {
                                bluetoothScoManager.startTime = System.currentTimeMillis();
                            }
                            // Any audio disconnect leaves the state at HEADSET_AVAILABLE, and the
                            // listener is notified.
                            bluetoothScoManager.state = HeadsetState.HEADSET_AVAILABLE;
                            bluetoothScoManager.notifyListener();
                        }
                    }
                } else {
                    return;
                }
                break;
            case 9:
                RestoreActivity restoreActivity = (RestoreActivity) this.target;
                if (intent != null && intent.getExtras() != null) {
                    String type = intent.getExtras().getString("event");
                    if (type != null) {
                        try {
                            switch (type) {
                                case "restoreState":
                                    rate = RestoreActivity.DEFAULT_FLAG;
                                    restoreActivity.handleRestoreState(intent);
                                    break;
                                case "restoreError":
                                    rate = RestoreActivity.DEFAULT_FLAG;

                                    // An error is shown at most once: after the first shown error
                                    // sets terminateReason to ERROR, later restore errors return
                                    // here.
                                    TerminateReason terminateReason = TerminateReason.ERROR;
                                    if (restoreActivity.terminateReason != null && restoreActivity.terminateReason == terminateReason) {
                                        return;
                                    }

                                    BackupError errorCode = (BackupError) intent.getSerializableExtra("errorCode");
                                    // SYNC_FAILED returns before terminateReason is set, so it
                                    // shows nothing and does not block a later error.
                                    if (errorCode == BackupError.SYNC_FAILED) {
                                        return;
                                    }

                                    restoreActivity.terminateReason = terminateReason;
                                    restoreActivity.showError(errorCode);
                                    break;
                                case "restoreHeaderInfo":
                                    rate = RestoreActivity.DEFAULT_FLAG;
                                    BackupHeaderInfo restoreInfo = (BackupHeaderInfo) intent.getSerializableExtra("headerInfo");
                                    UUID currentAccount = (UUID) intent.getSerializableExtra("lastBackupId");
                                    // Unsupported content is allowed only when the header's
                                    // application name equals the literal checked here; a missing
                                    // header gives false.
                                    restoreActivity.allowUnsupported = restoreInfo != null && restoreInfo.applicationName.equals("skred");
                                    // The backup counts as current only when both the last backup
                                    // id and the header are present and their ids match.
                                    restoreActivity.backupIsCurrent = currentAccount != null && restoreInfo != null && currentAccount.equals(restoreInfo.backupId);
                                    break;
                                case "checkFileSignatureResult":
                                    rate = RestoreActivity.DEFAULT_FLAG;
                                    BackupError compatibilityResult = (BackupError) intent.getSerializableExtra("checkFileCompatibilityResult");
                                    // Any result other than SUCCESS, including a missing extra
                                    // read as null, is passed to showError.
                                    if (compatibilityResult != BackupError.SUCCESS) {
                                        restoreActivity.showError(compatibilityResult);
                                    }
                                    break;
                                case "verifyReport":
                                    rate = RestoreActivity.DEFAULT_FLAG;
                                    // A verify report marks the restore as terminated and stores
                                    // the report before the UI is redrawn.
                                    restoreActivity.restoreState = RestoreState.TERMINATED;
                                    restoreActivity.restoreReport = (RestoreReport) intent.getSerializableExtra("restoreReport");
                                    restoreActivity.updateUi();
                                    break;
                                default:
                                    Log.w("RestoreActivity", "Backup event " + type + " not handled");
                            }

                        } catch (Exception e) {
                        }
                    }
                }
                break;
            case 10:
                final ConnectivityMonitor connectivityMonitor = (ConnectivityMonitor) this.target;
                // The change is handed to the monitor's executor as a ConnectivityTask of kind 2
                // instead of being processed inside onReceive.
                ConnectivityMonitor.executor.execute(new ConnectivityTask(connectivityMonitor, (byte) 2));
                break;
            case 11:
                TelecomConnectionService telecomConnectionService = (TelecomConnectionService) this.target;
                if (intent != null && intent.getExtras() != null) {
                    String type = intent.getExtras().getString("event");
                    if (type != null) {
                        try {
                            TelecomConnectionService TelecomConnection = TelecomConnectionService.instance;
                            // Event names not listed below are ignored without logging.
                            switch (type) {
                                case "cameraUpdate":
                                    // A muted camera maps to video state 4 and an unmuted one to
                                    // 3, applied through dispatchCallEvent.
                                    int videoState = intent.getBooleanExtra("cameraMuteState", false) ? 4 : 3;
                                    telecomConnectionService.dispatchCallEvent(intent, new SetVideoStateConsumer(videoState));
                                    break;
                                case "callOnHold":
                                    // Hold and resume share CallHoldConsumer and are told apart
                                    // only by the byte 0 or 1.
                                    telecomConnectionService.dispatchCallEvent(intent, new CallHoldConsumer((byte) 0));
                                    break;
                                case "callResumed":
                                    telecomConnectionService.dispatchCallEvent(intent, new CallHoldConsumer((byte) 1));
                                    break;
                                case "connectionState":
                                    telecomConnectionService.handleConnectionState(intent);
                                    break;
                                case "terminateCall":
                                    telecomConnectionService.onTerminateCall(intent);
                                    break;
                            }

                        } catch (Exception e) {
                        }
                    }
                }
                break;
            default:
                // Every kind above 11 lands here. A missing "state" extra counts as unplugged, and
                // the audio session is refreshed after the flag is stored.
                boolean headsetPlugged = intent.getIntExtra("state", 0) == 1;
                AppAudioManager audioManager = (AppAudioManager) this.target;
                audioManager.headsetConnected = headsetPlugged;
                audioManager.refreshSession();
        }
    }

}

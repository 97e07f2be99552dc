/*
 * Holds backup, restore and call key-check state for the app service, in volatile fields that each
 * method reads once into a local. Backup and restore progress, state, failure, stop and close are
 * each posted as one task per registered callback through the handler's executor. isBusy and
 * isConnected report whether a backup runs or a restore is live. The key check reports its words
 * and its result to the call screens as numbered events.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.evroren.twinme.calls.CallService;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class CallManager extends ActionHandler {

    public final Object lock = new Object();

    /**
     * Non-null while a backup is attached: onStart then skips cleanup and isBusy reports busy.
     * notifyFailed clears it.
     */
    @Nullable
    public volatile BackupExecutor backup = null;

    /**
     * The attached restore; onStop stops it and notifyClosed detaches it.
     */
    @Nullable
    public volatile RestoreExecutor connection = null;

    @Nullable
    public volatile StateHolder stateHolder = null;

    // The backup screens' callbacks are the handler's observers.
    public final List<BackupServiceCallback> listeners = observers;
    public final Context serviceContext;

    // The key check of the active call: both peers read out words derived from the peer's
    // twincode URI, and every checked word is reported to the call screens as an event.
    @Nullable
    public volatile KeyCheckSession session = null;
    @Nullable
    public volatile CallDataHolder peer = null;
    @Nullable
    public volatile CallSession2 peerConnection = null;
    @Nullable
    public volatile CallController activeCall = null;
    @Nullable
    public volatile CallDataHolder pendingRequest = null;
    @Nullable
    public volatile CallDataHolder callData = null;
    @Nullable
    public volatile CallService listener = null;
    @Nullable
    public volatile CallService owner = null;
    @Nullable
    public volatile BarcodeResult peerUri = null;
    @Nullable
    public volatile MnemonicPhrase mnemonic = null;
    public final TwinmeContext twinmeContext;
    public final Context context;
    /**
     * Taken once at construction, so later changes to the default locale are not seen.
     */
    public final Locale language = Locale.getDefault();
    public volatile int state;

    public CallManager(AbstractEvrorenImpl serviceHost, ServiceConfig serviceConfig) {

        super(serviceHost, serviceConfig);

        serviceContext = serviceHost.application;
        context = serviceHost.application;
        twinmeContext = serviceHost.application.twinmeContext;

        configuration = new BackupConfiguration();
    }

    @Override
    public final void onStop() {

        RestoreExecutor execution = this.connection;

        if (execution != null) {

            // Stopping runs a RestoreStep of kind 4; it does nothing when no restore is attached.
            execution.runStep(new RestoreStep(execution, (byte) 4));
        }
    }

    @Override
    public final void onStart() {
        // Storage cleanup runs only when no backup is attached at start.
        if (backup == null) {
            BackupStorage.cleanup(serviceContext);
            BackupExecutor.cleanup(serviceContext);
        }
    }

    public final boolean isBusy() {
        // Read once so that the null check and the lock below use the same holder.
        StateHolder state = this.stateHolder;
        if (backup != null || isConnected()) {

            return true;
        }
        if (state == null) {

            return false;
        }

        RestoreState currentState;
        // With no backup, no live restore and a holder in TERMINATED, the result is false. Any
        // other holder state, null included, gives true.
        synchronized (state) {

            currentState = state.state;
        }

        return currentState != RestoreState.TERMINATED;
    }

    public final boolean isConnected() {
        RestoreExecutor execution = this.connection;

        // A restore in TERMINATED counts as not connected, so isBusy goes on to check the state
        // holder.
        return execution != null && execution.getState() != RestoreState.TERMINATED;
    }

    public final void notifyFailed(@NonNull final BackupError backupError, final ErrorCode errorCode) {

        // Cleared before the callbacks are queued, so they already see no backup.
        backup = null;

        for (final BackupServiceCallback backupActivity : listeners) {

            // Kind 0 reports a failure; notifyStopped uses kind 1 on the same runnable type.
            executor.execute(new BackupRunnable(backupActivity, backupError, errorCode, (byte) 0));
        }
    }

    public final void notifyProgress(final BackupHeaderInfo backupHeaderInfo, final UUID restoreObject, final long restoreProgress) {

        for (final BackupServiceCallback activity : listeners) {

            executor.execute(new ProgressTask(activity, backupHeaderInfo, restoreObject, restoreProgress));
        }
    }

    public final void notifyState(@NonNull final UUID restoreId, @Nullable final BackupState state) {

        for (final BackupServiceCallback activity : listeners) {

            executor.execute(new DispatchTask2(activity, restoreId, state));
        }
    }

    public final void notifyStopped(@NonNull final BackupError error, final ErrorCode errorCode) {

        for (final BackupServiceCallback activity : listeners) {

            executor.execute(new BackupRunnable(activity, error, errorCode, (byte) 1));
        }
    }

    public final void notifyClosed(@Nullable final RestoreResult restoreInfo) {

        // Detached before the callbacks run, so isConnected is false for them.
        connection = null;

        for (final BackupServiceCallback activity : listeners) {

            executor.execute(new DispatchTask2(activity, restoreInfo, (byte) 11));
        }
    }

    @Nullable
    public final CheckWord getCurrentWord() {

        KeyCheckSession current = session;
        // Gives null when no key check is in progress.
        return current != null ? current.getCurrentWord() : null;
    }

    public final void nextWord() {

        KeyCheckSession current = session;
        if (current != null) {
            current.nextWord();
        }
    }

    /**
     * The result of the key check: null while the check is not done.
     */
    @Nullable
    public final Boolean isCheckOk() {

        KeyCheckSession current = session;
        if (current == null) {
            return null;
        }
        synchronized (current) {
            return current.result;
        }
    }

    public final void setState(int state) {

        this.state = state;
    }

    /**
     * Reports a key check event to the screens of the call.
     */
    public final void sendEvent(int event) {

        // The listener service is preferred, and owner is used only when listener is null. The
        // event goes out as decimal text, so 20 becomes "20".
        CallService service = listener != null ? listener : owner;
        if (service != null) {
            service.notifyEvent(Integer.toString(event));
        }
    }

    public final void onSessionComplete() {

        Boolean checkOk = isCheckOk();
        // Only a true result sends 20; false, or an unfinished check (null), sends 19.
        sendEvent(Boolean.TRUE.equals(checkOk) ? 20 : 19);
    }

    /** The call under key check and the service that holds it. */
    @Nullable
    public volatile CallSession2 call = null;
    @Nullable
    public volatile CallService callService = null;

    /** Whether the core gave this service its configuration; a restore needs one. */
    public volatile boolean configured;

    @Override
    public void configure(ServiceConfiguration configuration) {

        super.configure(configuration);
        // Set only after the base configuration returns without throwing.
        configured = true;
    }
}

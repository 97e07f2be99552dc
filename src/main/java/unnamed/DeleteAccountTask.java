/*
 * Runs account deletion as a series of steps tracked by pairs of bits in progress, driven by
 * repeated onOperation calls that each start the next unstarted step and return until that step's
 * done bit is set. The state byte, fixed by the constructor, selects the flow. In state 0, built
 * for the delete-account screen, it prepares the deletion, then deletes the Firebase messaging
 * token and installation, runs a final context request and posts the account-deleted action to the
 * UI thread. In state 1 it runs a subscription request and a token request before finishing
 * operations. stepFlags chooses which optional steps run.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import org.evroren.twinme.ui.accountActivity.DeleteAccountActivity;

public final class DeleteAccountTask extends BaseService {
    /**
     * Set only by the constructors: 0 from the delete-account screen constructor, 1 from the
     * other; onOperation, onError and onEvrorenOnline branch on it.
     */
    public final byte state;
    public BaseCallActivity activity;
    /**
     * Holds ModeSwitch.instance in state 0 but is cast to String in the state 1 branch; the second
     * constructor does not set it, and that token step runs only when it is non-null.
     */
    public Object tokenManager;
    /**
     * Start and done bits per step: in state 0, 128 and 256 for prepareDeletion, 2 and 4 for the
     * token deletion, 8 and 16 for the installation deletion, 32 and 64 for the final request; in
     * state 1, 1 and 2 for the subscription request, 64 and 128 for the token request.
     */
    public int progress;
    /**
     * Enables optional steps: bit 32 in state 0 enables the Firebase and final-request chain; in
     * state 1 bit 1 enables the subscription request and bit 64 the token request. With it left at
     * 0, state 0 goes from prepareDeletion straight to the final UI action.
     */
    public byte stepFlags;

    public DeleteAccountTask(DeleteAccountActivity deleteAccountActivity, TwinmeContext twinmeContext, org.evroren.twinme.ui.accountActivity.DeleteAccountActivity listener) {
        super("DeleteAccountService", deleteAccountActivity, twinmeContext, listener);
        this.state = 0;
        this.tokenManager = ModeSwitch.instance;
        this.progress = 0;
        this.stepFlags = 0;
        this.activity = listener;
        // The observer is kept in the inherited field and registered with the context; only this
        // constructor registers one.
        EventRouter eventRouter = (EventRouter) (this.observer = new EventRouter(this, (byte) 9));
        this.twinmeContext.addObserver(eventRouter);
    }

    public DeleteAccountTask(String name, EvrorenContext evrorenContext, TwinmeContext twinmeContext, ActivityCallback activityCallback) {
        super(name, evrorenContext, twinmeContext, activityCallback);
        // Leaves progress, stepFlags, activity and tokenManager at their defaults and registers no
        // observer.
        this.state = 1;
    }

    @Override
    public final void dispose() {
        switch (this.state) {
            default: {
                this.activity = null;
                super.dispose();
                break;
            }
            case 0: {
                this.activity = null;
                super.dispose();
            }
        }
    }

    @Override
    public void onError(int operationId, ErrorCode errorCode, String message) {
        switch (this.state) {
            default: {
                super.onError(operationId, errorCode, message);
                break;
            }
            case 1: {
                // An offline error only sets the flag. onEvrorenOnline then clears steps that
                // started but did not finish, so they are sent again.
                if (errorCode == ErrorCode.EVROREN_OFFLINE) {
                    this.offline = true;
                    break;
                } else {
                    super.onError(operationId, errorCode, message);
                    break;
                }
            }
        }
    }

    // Each step sets its bit in progress when it starts; the callbacks set the bits of finished steps.
    @Override
    public final void onOperation() {
        switch (this.state) {
            default: {
                // Nothing starts while the service is not connected.
                if (!this.connected) break;
                byte flags = this.stepFlags;
                if ((flags & 1) != 0) {
                    int n = this.progress;
                    if ((n & 1) == 0) {
                        this.progress = n | 1;
                        ListController listController = this.twinmeContext.evroren.listController;
                        ConnectionStateListener resultListener = new ConnectionStateListener(this, (byte) 0);
                        // When the list controller is unavailable the listener gets
                        // SERVICE_UNAVAILABLE at once and no request id is allocated.
                        if (!listController.available) {
                            resultListener.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
                            return;
                        }
                        long requestId = listController.allocateRequestId();
                        // The callback is stored under its request id before the request is
                        // executed, so the reply cannot arrive before its callback is registered.
                        synchronized (listController.pendingRequests) {
                            listController.pendingRequests.put(requestId, new ResultCallbackTask(RequestKind.GET_SUBSCRIPTION_REQUEST, resultListener));
                        }
                        listController.execute(new RequestTask(ListController.serviceId, requestId, (byte) 0));
                        return;
                    }
                    // Started but not done: return and wait for bit 2.
                    if ((n & 2) == 0) {
                        return;
                    }
                }
                // Runs only when stepFlags bit 64 is set and tokenManager is non-null, and
                // tokenManager must then hold a String for the cast to succeed.
                if ((flags & 64) != 0 && (String) this.tokenManager != null) {
                    int n = this.progress;
                    if ((n & 64) == 0) {
                        this.progress = n | 64;
                        this.twinmeContext.evroren.listController.sendTokenRequest((String) this.tokenManager, new ConnectionStateListener(this, (byte) 1));
                        return;
                    }
                    if ((n & 128) == 0) {
                        return;
                    }
                }
                // Reached only when each enabled step has both of its bits set.
                this.finishOperations();
                break;
            }
            case 0: {
                if (!this.connected) break;
                int n = this.progress;
                // prepareDeletion always runs first, and nothing else proceeds until its done bit
                // 256 is set.
                if ((n & 128) == 0) {
                    this.progress = n | 128;
                    this.twinmeContext.prepareDeletion(new DeleteAccountCallback(this, (byte) 0));
                    break;
                }
                if ((n & 256) == 0) break;
                if ((this.stepFlags & 32) != 0) {
                    // When Firebase is unavailable, the context is not an Android Context, or the
                    // call throws, bit 4 is set at once so the flow moves to the next step in this
                    // same call; on an exception updatePushToken is also called with an empty
                    // token.
                    if ((n & 2) == 0) {
                        this.progress = n | 2;
                        if (this.twinmeContext.evroren.managementService.isFirebaseAvailable()) {
                            if (this.twinmeContext.context instanceof Context) {
                                try {
                                    ((ModeSwitch) this.tokenManager).getClass();
                                    ModeSwitch modeSwitch = (ModeSwitch) this.tokenManager;
                                    DeleteAccountCallback callback = new DeleteAccountCallback(this, (byte) 1);
                                    modeSwitch.getClass();
                                    FirebaseMessaging.getInstance().deleteToken()
                                            .addOnCompleteListener((OnCompleteListener) new ListDecorator(callback, (byte) 2));
                                    // On this path bit 4 is left for the completion listener, so
                                    // the call ends here.
                                    return;
                                }
                                catch (Exception exception) {
                                    Log.w("DeleteAccountService", "Firebase exception: " + exception.getMessage());
                                    this.twinmeContext.evroren.managementService.updatePushToken("Firebase", "");
                                    n = this.progress | 4;
                                    this.progress = n;
                                }
                            } else {
                                Log.e("DeleteAccountService",
                                        "mTwinmeApplication " + this.twinmeContext.context + " is not a Context, this should not happen");
                                n = this.progress | 4;
                                this.progress = n;
                            }
                        } else {
                            n = this.progress | 4;
                            this.progress = n;
                        }
                    }
                    // n already carries bit 4 from the fallback branches, so e.g. progress 384
                    // becomes 386, then 390 when Firebase is unavailable, and the installation
                    // step starts at once.
                    if ((n & 4) == 0) {
                        return;
                    }
                    if ((n & 8) == 0) {
                        this.progress = n | 8;
                        if (this.twinmeContext.evroren.managementService.isFirebaseAvailable()) {
                            ModeSwitch modeSwitch = (ModeSwitch) this.tokenManager;
                            DeleteAccountCallback callback = new DeleteAccountCallback(this, (byte) 2);
                            modeSwitch.getClass();
                            try {
                                FirebaseInstallations.getInstance().delete()
                                        .addOnCompleteListener((OnCompleteListener) new ListDecorator(callback, (byte) 3));
                            }
                            catch (Exception exception) {
                                // If delete() throws, bit 16 is set and onOperation is re-entered
                                // from here, which starts the final request; the re-read of
                                // progress below then sees bit 32 and keeps the outer call from
                                // starting it again.
                                Log.w("FirebasePushTokenManager", "Firebase error while deleting installation", exception);
                                DeleteAccountTask service = callback.task;
                                service.progress |= 0x10;
                                service.onOperation();
                            }
                        } else {
                            // Without Firebase the installation step counts as done at once; the
                            // re-read below sees it.
                            this.progress |= 0x10;
                        }
                    }
                    n = this.progress;
                    if ((n & 0x10) == 0) {
                        return;
                    }
                    if ((n & 0x20) == 0) {
                        this.progress = n | 0x20;
                        // Final step: a helper holding a fresh request id is run on the context's
                        // executor, and the flow then waits for bit 64.
                        long requestId = this.newRequestId(32);
                        TwinmeContext context = this.twinmeContext;
                        context.getClass();
                        DeleteAccountCallbackHelper helper = new DeleteAccountCallbackHelper(context, requestId);
                        context.executor.execute(new DispatchRunnable3(helper, (byte) 29));
                        return;
                    }
                    if ((n & 0x40) == 0) {
                        return;
                    }
                }
                // Reached once prepareDeletion is done and either stepFlags bit 32 is clear or
                // bits 2 through 64 are all set.
                this.runOnUiThread(new AccountDeletedAction(this, (byte) 0));
            }
        }
    }

    @Override
    public void onEvrorenOnline() {
        switch (this.state) {
            default: {
                super.onEvrorenOnline();
                break;
            }
            case 1: {
                int n;
                // Example: progress 65 (subscription and token requests started, neither done)
                // loses bit 1, then bit 64, ending at 0, while 67 keeps the finished subscription
                // step and ends at 3.
                if (this.offline) {
                    n = this.progress;
                    if ((n & 8) == 0 && (n & 4) != 0) {
                        n &= 0xFFFFFFFB;
                        this.progress = n;
                    }
                    if ((n & 0x20) == 0 && (n & 0x10) != 0) {
                        n &= 0xFFFFFFEF;
                        this.progress = n;
                    }
                    if ((n & 2) == 0 && (n & 1) != 0) {
                        n &= 0xFFFFFFFE;
                        this.progress = n;
                    }
                    if ((n & 0x80) == 0 && (n & 0x40) != 0) {
                        n &= 0xFFFFFFBF;
                        this.progress = n;
                    }
                }
                super.onEvrorenOnline();
            }
        }
    }

    /**
     * A space of the account was deleted: the context forgets it, and a failure is shown on the
     * screen while it is there.
     */
    public void onSpaceDeleted(DeleteAccountActivity deleteAccountActivity, Space space, ErrorCode errorCode) {
        if (space != null) {
            // The context's object map is locked while the space is removed by id; a null space
            // skips this.
            synchronized (this.twinmeContext.objects) {
                this.twinmeContext.objects.remove(space.id);
            }
        }
        if (deleteAccountActivity != null && errorCode != null && errorCode != ErrorCode.SUCCESS) {
            runOnUiThread(() -> deleteAccountActivity.showError(errorCode));
        }
    }
}

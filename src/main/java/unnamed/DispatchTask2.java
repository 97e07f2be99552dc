/*
 * Bundles a receiver, an argument and a byte kind into one Runnable. When run, it casts the
 * receiver and argument to the types that kind expects and performs one deferred action. The
 * actions include backup, restore and verify state updates on a backup service, key-check results
 * and twincode URIs during a call, observer and listener notifications, media error forwarding, a
 * waveform fade-in, and fetch or delete requests for backups. The task keeps nothing beyond its
 * three final fields, so what runs depends only on what the constructor was given. A kind that
 * does not match the argument types fails only as a ClassCastException inside run.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.util.BackgroundThreadStateHandler;
import androidx.media3.effect.BitmapToHardwareBufferProcessor;
import androidx.media3.exoplayer.CodecParameters;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.transformer.ExportException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.services.BackupService;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.utils.AudioTrackView;

public final class DispatchTask2 implements Runnable {

    /**
     * Receiver of the action; its runtime type must match the cast in the case chosen by kind, and
     * for the default case it must be a list.
     */
    public final Object target;

    /**
     * Selects the branch in run: each value from 0 to 28 has its own case, and any other value
     * falls to the default.
     */
    public final byte kind;

    /**
     * Second operand of the action, cast per case; several cases accept null here and treat it as
     * "none" or "not found".
     */
    public final Object argument;

    /**
     * Typed shortcut for the backup-state update: kind is fixed at 10, so run stores argument as
     * the service's backup state.
     */
    public DispatchTask2(BackupServiceCallback target, UUID uuid, BackupState argument) {
        this.kind = 10;

        this.target = target;

        this.argument = argument;
    }

    /**
     * General form: the caller must pair target and argument with the types the chosen kind
     * expects, or run throws at the cast.
     */
    public DispatchTask2(Object target, Object argument, byte kind) {
        super();

        this.kind = kind;

        this.target = target;

        this.argument = argument;
    }

    @Override
    public final void run() {

        // Copied to locals once; since all fields are final, running the same task again repeats
        // the same action on the same objects.
        Object target = this.target;
        Object argument = this.argument;

        switch (this.kind) {

            case 22: {
                CallService instance = (CallService) target;
                WordCheckResult result = (WordCheckResult) argument;
                CallService service = CallService.sInstance;

                CallManager callManager = instance.callManager;
                // Peer results are handled only while both a key-check session and a peer
                // connection exist; otherwise the task does nothing, not even log.
                if (callManager.session == null || callManager.peerConnection == null) {
                    break;
                }

                CheckWord currentSession = callManager.getCurrentWord();
                if (currentSession != null) {
                    int o = result.wordIndex;
                    int n = currentSession.index;
                    // Accepted only when the result is for the word being checked now and this
                    // side is not that word's local checker; every other case falls through to the
                    // error log below.
                    if (n == o && !currentSession.localChecker) {
                        KeyCheckSession g = callManager.session;
                        // Index parity decides the checker. The result is added as a peer result
                        // only when the session's caller flag equals "index is odd": word 3 is
                        // added only if caller is true, and word 4 only if caller is false. A
                        // mismatch is logged, but the events and the advance below still happen.
                        if (g.caller == (o % 2 != 0)) {
                            g.addPeerResult(result);
                        } else {
                            Log.e("KeyCheckSession", "Checker for " + result + " is local, but result was added as peer, ignoring");
                        }

                        // A failed result sends event 19 before event 18, while a passing one
                        // sends only 18; nextWord then advances in both cases.
                        if (!result.ok) {
                            callManager.sendEvent(19);
                        }

                        callManager.sendEvent(18);
                        callManager.nextWord();

                        break;
                    }
                }
                // Reached when there is no current word, when the indices differ, or when the
                // current word is checked locally.
                Log.e("KeyCheckSessionHandler", "Got peer result " + result + " but we're the checker for the current word: " + currentSession);
                break;
            }
            case 10: {

                BackupServiceCallback instance = (BackupServiceCallback) target;
                BackupState result = (BackupState) argument;

                BackupService service = instance.backupService;
                List observers = BackupService.sObservers;

                // The state is written before notifyChanged, so observers reading the service see
                // the new value.
                service.backupState = result;

                service.notifyChanged("backupState");

                break;
            }
            case 11: {

                BackupServiceCallback instance = (BackupServiceCallback) target;
                RestoreResult result = (RestoreResult) argument;

                BackupService service = instance.backupService;
                List observers = BackupService.sObservers;

                // Restore is marked terminated whatever the result. Only SUCCESS also clears and
                // saves the restore-required preference, and only when the application can be
                // obtained from the service.
                service.restoreState = RestoreState.TERMINATED;
                service.restoreResult = result;

                if (result == RestoreResult.SUCCESS) {

                    if (TwinmeApplicationImpl.getApplication(service) != null) {
                        BooleanPreference preference = AppSettings.restoreRequired;
                        preference.setBooleanValue(false);
                        preference.save();
                    }
                }

                service.notifyChanged("restoreState");

                // checkFinished runs after observers have been told of the new state, here and in
                // the verify case.
                service.checkFinished();

                break;
            }
            case 12: {

                BackupServiceCallback instance = (BackupServiceCallback) target;
                VerifyReport result = (VerifyReport) argument;

                BackupService service = instance.backupService;
                List observers = BackupService.sObservers;

                service.verifying = false;

                // verifying is cleared first and the report is wrapped in a fresh VerifyResult, so
                // observers notified next see a finished verify.
                service.verifyResult = new VerifyResult(result);
                service.notifyChanged("verifyReport");

                service.checkFinished();

                break;
            }

            case 13: {

                LongPressDetector instance = (LongPressDetector) target;
                MotionEvent motionEvent = (MotionEvent) argument;

                // The pending flag is cleared before acting, so at most one long click fires per
                // pending press; if it is already cleared, the event is ignored.
                if (instance.longPressPending) {
                    instance.longPressPending = false;
                    // Raw screen coordinates are truncated to ints (120.8 becomes 120) for the
                    // lookup; if no view is found there, no click happens.
                    View findView = instance.container.findViewAt((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
                    if (findView != null) {
                        findView.performLongClick();
                    }
                }
                break;
            }
            case 0: {

                PlayerErrorListener instance = (PlayerErrorListener) target;
                PlaybackException playbackException = (PlaybackException) argument;

                // Forwarded to the owner's listener tagged as a player error; kind 1 does the same
                // for export errors with the transformer type.
                instance.owner.listener.onError(MediaErrorType.MEDIA_PLAYER_ERROR, playbackException);

                break;
            }
            case 1: {

                TransformerErrorListener instance = (TransformerErrorListener) target;
                ExportException exportException = (ExportException) argument;

                instance.listener.onError(MediaErrorType.TRANSFORMER_ERROR, exportException);

                break;
            }

            case 14: {

                LoadState holder = (LoadState) target;
                PurchaseRecord record = (PurchaseRecord) argument;
                // holder.secondary must be a PurchaseCallback.
                PurchaseCallback instance = (PurchaseCallback) holder.secondary;

                instance.onPurchased(record);
                break;
            }

            case 15: {

                BitmapToHardwareBufferProcessor instance = (BitmapToHardwareBufferProcessor) target;
                IllegalStateException illegalStateException = (IllegalStateException) argument;

                BitmapToHardwareBufferProcessor.g(instance, illegalStateException);

                break;
            }

            case 16: {

                CallDataHolder instance = (CallDataHolder) target;
                ValueConsumer valueConsumer = (ValueConsumer) argument;

                valueConsumer.accept(instance);

                break;
            }
            case 17: {
                CallAvatarCallback instance = (CallAvatarCallback) target;

                instance.accept((Bitmap) argument);

                break;
            }

            case 18: {

                CallReceiverService instance = (CallReceiverService) target;
                UUID uuid = (UUID) argument;

                CallReceiverObserver observer = instance.observer;
                // Without an observer the deletion notice is dropped; cases 19 and 20 follow the
                // same rule for their notices.
                if (observer != null) {
                    observer.onDeleted(uuid);
                }

                break;
            }
            case 19: {

                CallReceiverService instance = (CallReceiverService) target;
                Space space = (Space) argument;

                CallReceiverObserver observer = instance.observer;
                if (observer != null) {
                    // A found space is stored in media before the observer hears of it; null means
                    // not found, and media keeps its old value.
                    if (space != null) {

                        instance.media = space;

                        observer.onGetSpace(space);
                    } else {
                        observer.onGetSpaceNotFound();
                    }
                }

                // Bit 9 (0x200) is set whether or not an observer exists, so flags 0x005 become
                // 0x205. advance then runs in every case, so the sequence continues even when
                // nobody listens.
                instance.pendingFlags = 0x1 << 9 | instance.pendingFlags;

                instance.advance();

                break;
            }

            case 20: {

                CallReceiverService instance = (CallReceiverService) target;
                BarcodeResult qrCodeDescriptor = (BarcodeResult) argument;

                CallReceiverObserver observer = instance.observer;
                if (observer != null) {

                    observer.onGetQrCode(qrCodeDescriptor);
                }

                break;
            }

            case 25: {

                CallServiceInstance instance = (CallServiceInstance) target;
                CallController callController = (CallController) argument;

                // The target must really be a CallActivity; updateCall receives the controller
                // with the fixed value 2.
                CallActivity activity = (CallActivity) instance;

                activity.updateCall(callController, 2);

                break;
            }


            case 24: {

                CallServiceListener instance = (CallServiceListener) target;
                CallController callController = (CallController) argument;

                // The listener's service field must hold a CallService, which receives the changed
                // controller.
                CallService callService = (CallService) instance.service;

                CallService service = CallService.sInstance;
                callService.onCallChanged(callController);

                break;
            }

            case 23: {

                CallService instance = (CallService) target;
                String twincodeUriValue = (String) argument;

                CallService service = CallService.sInstance;

                CallManager manager = instance.callManager;
                // Twincode URIs are handled only during a session with a peer connection, and only
                // once the key check has passed.
                if (manager.session != null && manager.peerConnection != null) {
                    // isCheckOk yields a Boolean, so null counts as not OK just like false.
                    if (!Boolean.TRUE.equals(manager.isCheckOk())) {
                        Log.e("KeyCheckSessionHandler", "Peer sent a twincodeURI but the check is not OK! Ignoring");
                    } else {

                        Uri real = Uri.parse(twincodeUriValue);


                        // The URI is parsed by the twincode service, and the SwitchCallback (kind
                        // 12) gets the result along with the manager and the original string.
                        manager.owner.context.evroren.twincodeService.parseUri(real,
                                new SwitchCallback(manager, twincodeUriValue, (byte) 12));
                    }
                }
                break;
            }

            case 21: {

                AppAudioManager instance = (AppAudioManager) target;
                CallSession2 requestList = (CallSession2) argument;

                CallService service = CallService.sInstance;

                // Audio is set active only for a non-null session that reports itself active; a
                // null session makes it inactive.
                instance.setActive(requestList != null && requestList.isActive());

                break;
            }

            case 5: {

                TaskDispatcher instance = (TaskDispatcher) target;
                // The argument list is passed on as a successful result without checking its
                // elements.
                instance.onResult(ErrorCode.SUCCESS, (List) argument);
                break;
            }

            case 4: {
                AudioTrackView instance = (AudioTrackView) target;
                Bitmap bitmap = (Bitmap) argument;
                ExecutorService executor = AudioTrackView.executor;

                // The new bitmap replaces the old one, and rendering is cleared before the fade
                // starts.
                instance.waveformBitmap = bitmap;
                instance.rendering = false;
                ValueAnimator animator = instance.animator;
                // A running animation is cancelled first so two fades never drive the paint at
                // once; alpha then restarts from 0.
                if (animator != null && animator.isRunning()) {
                    instance.animator.cancel();
                }
                instance.paint.setAlpha(0);

                // Fade the new bitmap in.
                instance.animator = ValueAnimator.ofInt(0, 255);
                // Runs from 0 to 255 over 300 ms; each update goes to an AnimatorUpdateDispatcher
                // of kind 1 bound to this view.
                instance.animator.setDuration(300L);
                instance.animator.setInterpolator(new AccelerateDecelerateInterpolator());
                instance.animator.addUpdateListener(new AnimatorUpdateDispatcher(instance, (byte) 1));
                instance.animator.start();
                break;
            }

            case 2:
                ((AudioRendererEventListener.EventDispatcher) target).audioCodecParametersChanged((CodecParameters) argument);
                break;

            case 3:
                ((AudioRendererEventListener.EventDispatcher) target).decoderReleased((String) argument);
                break;

            case 8: {

                BackupActionHandler instance = (BackupActionHandler) target;
                TaskDispatcher requestList = (TaskDispatcher) argument;

                List observers = BackupService.sObservers;
                instance.serviceContext.backupController.fetchBackups(requestList);

                break;
            }
            case 9: {

                BackupActionHandler instance = (BackupActionHandler) target;
                TaskDispatcher requestList = (TaskDispatcher) argument;

                List observers = BackupService.sObservers;

                ListController controller = instance.serviceContext.backupController;

                // When the controller is unavailable, the callback gets SERVICE_UNAVAILABLE with a
                // null list at once, and no request id is used.
                if (!controller.available) {
                    requestList.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
                    break;
                }

                long requestId = controller.newRequestId();

                Object mSyncLock = controller.pendingRequests;

                // The pending entry, which links the new request id to the callback and the
                // delete-backups kind, is stored under the map's lock and before sendRequest runs.
                synchronized (mSyncLock) {
                    controller.pendingRequests.put(requestId, new PendingRequest(RequestKind.DELETE_BACKUPS_REQUEST, requestList));
                }

                // The packet carries only the request id, encoded with the delete-backups
                // serializer.
                controller.sendRequest(new BinaryPacketIQ(ListController.DELETE_BACKUPS_SERIALIZER, requestId));

                break;
            }
            case 6: {
                ErrorNotifier instance = (ErrorNotifier) target;
                ErrorCode errorCode = (ErrorCode) argument;

                ErrorListener listener = instance.listener;
                // A missing listener drops the error silently.
                if (listener != null) {
                    listener.onError(errorCode);
                }
                break;
            }

            case 7:
                BackgroundThreadStateHandler handler = (BackgroundThreadStateHandler) target;
                // Reads the current state, applies the function to it, and stores the returned
                // value through setStateInBackground.
                handler.setStateInBackground(((ResultFunction) argument).apply(handler.get()));
                break;

            // Handles any kind outside 0 to 28, with a list of cache entries as target and the
            // callback as argument. Only the first entry is reported: a list of three gives
            // SUCCESS with element 0, while null or an empty list gives ITEM_NOT_FOUND with null.
            default: {
                List<CacheEntry> list = (List<CacheEntry>) target;
                RequestResultCallback onResult = (RequestResultCallback) argument;
                if (list != null && !list.isEmpty()) {
                    onResult.onResult(ErrorCode.SUCCESS, list.get(0));
                } else {
                    onResult.onResult(ErrorCode.ITEM_NOT_FOUND, null);
                }
                break;
            }
            // Though written after default, cases 26 to 28 are still matched by their own labels.
            // Each of them does nothing when the listener is null.
            case 28: {

                CallService2 instance = (CallService2) target;
                List<DescriptorId> list = (List<DescriptorId>) argument;

                SpaceContentListener listener = instance.listener;
                if (listener != null) {
                    listener.showGroups(list);
                }

                break;
            }

            case 27: {

                CallService2 instance = (CallService2) target;
                DescriptorId[] descriptorId = (DescriptorId[]) argument;

                SpaceContentListener listener = instance.listener;
                if (listener != null) {
                    // The array becomes a set, so duplicate ids collapse ([a, b, a] becomes {a,
                    // b}); the listener receives the set.
                    HashSet<DescriptorId> hashSet = new HashSet<>(Arrays.asList(descriptorId));
                    listener.setSelectedIds(hashSet);
                }
                break;
            }

            case 26: {

                CallService2 instance = (CallService2) target;
                UUID spaceId = (UUID) argument;

                SpaceContentListener listener = instance.listener;
                if (listener != null) {
                    listener.onSpaceIdChanged(spaceId);
                }
                break;
            }
        }

    }
}

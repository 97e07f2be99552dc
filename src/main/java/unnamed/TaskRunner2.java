/*
 * A Runnable that performs one deferred callback chosen by the kind byte, casting target and
 * argument to the types that kind expects. The callbacks cover splash-screen completion, player
 * release, stream status, video renderer events, conversation and peer observer notices,
 * preference loading, notification updates, push token refresh and a wallet subscription result.
 * The three-argument constructor serves most kinds, and the SubscriptionTestTask constructor fixes
 * kind 25. A kind with no case, such as 18 or 24, does nothing, and a mismatched target or
 * argument fails with ClassCastException when run.
 */
package unnamed;

import androidx.media3.common.Format;
import androidx.media3.common.VideoSize;
import androidx.media3.common.video.SurfaceHolderFrameWriter;
import androidx.media3.exoplayer.CodecParameters;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.video.VideoRendererEventListener;
import androidx.media3.transformer.SurfaceAssetLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.kreds.ui.wallet.WalletActivity;
import org.evroren.twinme.services.TwinmeFirebaseMessagingService;
import org.evroren.twinme.ui.SplashScreenActivity;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;

public final class TaskRunner2 implements Runnable {

    /**
     * Selects the branch of run and is fixed per instance.
     */
    public final byte kind;

    /**
     * Receiver of the callback, whose expected type depends on kind.
     */
    public final Object target;

    /**
     * Value handed to the receiver, whose expected type depends on kind.
     */
    public final Object argument;

    /**
     * Fixes kind 25, so running shows the wallet subscription outcome for errorCode.
     */
    public TaskRunner2(SubscriptionTestTask target, ErrorCode errorCode, Subscription2 subscription) {
        this.kind = 25;
        this.target = target;
        this.argument = errorCode;
    }

    @Override
    public final void run() {
        String message;
        String title;
        switch (this.kind) {
            case 0: {
                Owner owner = (Owner) this.target;
                List list = (List) this.argument;
                // When the owner holds no activity, nothing happens.
                SplashScreenActivity activity = (SplashScreenActivity) owner.activity;
                if (activity != null) {
                    // Records whether items came back and that loading finished. Example:
                    // finishing 300 ms after startTime gives elapsed 300, so finishSplash is not
                    // called here even when ready.
                    activity.hasItems = !list.isEmpty();
                    long elapsed = System.currentTimeMillis() - activity.startTime;
                    activity.loaded = true;
                    // The splash screen stays visible for at least 500 ms.
                    if (elapsed >= 500L && activity.ready) {
                        activity.finishSplash();
                    }
                }
                break;
            }
            case 1: {
                Owner owner = (Owner) this.target;
                ErrorCode errorCode = (ErrorCode) this.argument;
                SplashScreenActivity activity = (SplashScreenActivity) owner.activity;
                if (activity != null) {
                    activity.finishErrorCodeStartActivity(errorCode);
                }
                break;
            }
            case 2: {
                PlayerListener playerListener = (PlayerListener) this.target;
                ExoPlayer player = (ExoPlayer) this.argument;
                try {
                    // The pending tick task is removed before the player stops, so it is not run
                    // again after release.
                    playerListener.handler.removeCallbacks(playerListener.tickTask);
                    player.stop();
                    player.release();
                } catch (Exception exception) {
                    // Any failure while stopping or releasing is logged rather than rethrown.
                    Theme.logError(exception, "Exception: ", "StreamPlayer");
                }
                break;
            }
            case 3: {
                Streamer streamer = (Streamer) this.target;
                TimedRecord timedRecord = (TimedRecord) this.argument;
                long startTime = timedRecord.startTime;
                // Reports status 6, passing the record's start time in both start positions and
                // the current time between them.
                streamer.notifyStatus(startTime, System.currentTimeMillis(), startTime, 6);
                if (streamer.pendingTask != null) {
                    // More work is queued on the streamer's executor only while a task is pending,
                    // as a kind-5 LongTaskRunner for the same start time.
                    streamer.executor.execute(new LongTaskRunner(streamer, startTime, (byte) 5));
                }
                break;
            }
            case 4:
                SurfaceAssetLoader.b((SurfaceAssetLoader) this.target, (Format) this.argument);
                break;
            case 5:
                SurfaceHolderFrameWriter.f((SurfaceHolderFrameWriter) this.target, (IOException) this.argument);
                break;
            case 6: {
                TwinmeContext twinmeContext = (TwinmeContext) this.target;
                ((EvrorenEventObserver) this.argument).onConversationChanged(twinmeContext.currentConversation);
                break;
            }
            case 7: {
                TwinmeApplicationImpl application = (TwinmeApplicationImpl) this.target;
                ((DispatchAdapter) this.argument).accept(application.currentState);
                break;
            }
            case 8:
                ((EvrorenEventObserver) this.target).onEvent((EventData) this.argument);
                break;
            case 9: {
                CallRequestCallback callback = (CallRequestCallback) this.target;
                List list = (List) this.argument;
                // Only the first request in the list is reported, with SUCCESS; an empty list
                // makes get(0) throw IndexOutOfBoundsException.
                callback.onCallRequest(ErrorCode.SUCCESS, (CallRequest) list.get(0));
                break;
            }
            case 10:
                ((EvrorenEventObserver) this.target).onTwincodeId((UUID) this.argument);
                break;
            case 11:
                // The context's observers of both kinds hear of the invitation updated.
                if (this.target instanceof BaseHandler) {
                    ((BaseHandler) this.target).onStatusChanged((PeerInfo) this.argument);
                    break;
                }
                ((EvrorenEventObserver) this.target).onPeerInfoUpdated((PeerInfo) this.argument);
                break;
            case 12: {
                TwinmeContext twinmeContext = (TwinmeContext) this.target;
                SecurePreferencesManager securePreferencesManager = (SecurePreferencesManager) this.argument;
                TypedKey primaryKey = TwinmeContext.PRIMARY_PREFERENCE;
                // Both values are read from the store named by the primary key with a null
                // default, then passed to decodeBase64.
                PreferencesFile preferencesFile = securePreferencesManager.openPreferences(primaryKey.storeName);
                twinmeContext.primaryValue = FileUtils.decodeBase64(preferencesFile.readValueAsString(primaryKey, null));
                twinmeContext.secondaryValue = FileUtils.decodeBase64(preferencesFile.readValueAsString(TwinmeContext.SECONDARY_PREFERENCE, null));
                break;
            }
            case 13: {
                TwinmeContext twinmeContext = (TwinmeContext) this.target;
                GroupInvitationDescriptor invitation = (GroupInvitationDescriptor) this.argument;
                ConversationServiceImpl conversationService = twinmeContext.services.conversationService;
                // The listener hears of the invitation only while the conversation service is
                // enabled.
                if (conversationService.enabled) {
                    conversationService.listener.onItemChanged(invitation);
                }
                break;
            }
            case 14: {
                RequestResultCallback requestResultCallback = (SubscriptionMarker) this.target;
                GroupMemberProxy groupMemberProxy = (GroupMemberProxy) this.argument;
                requestResultCallback.onResult(ErrorCode.SUCCESS, groupMemberProxy);
                break;
            }
            case 15: {
                TwinmeContext twinmeContext = (TwinmeContext) this.target;
                ConversationEvent conversationEvent = (ConversationEvent) this.argument;
                ContactEntry subject = conversationEvent.getSubject();
                NotificationStore notificationStore = twinmeContext.services.repositoryService.notificationStore;
                // Selects the subject's notifications with their repository schema, and for type
                // 17 also the matching annotation rows; the left joins keep notifications that
                // have no descriptor or annotation.
                QueryBuilder queryBuilder = new QueryBuilder("n.id, n.notificationId, n.uuid, n.creationDate, n.type, n.flags, n.subject, r.schemaId, n.descriptor, d.sequenceId, d.twincodeOutbound, a.peerTwincodeOutbound, a.kind, a.value FROM notification AS n INNER JOIN repository AS r ON n.subject=r.id LEFT JOIN descriptor AS d ON n.descriptor=d.id LEFT JOIN annotation AS a ON n.type=17 AND a.descriptor=d.id AND a.notificationId=n.id");
                queryBuilder.whereEqualsKey("n.subject", subject);
                // Only notifications whose flags column is 0 are listed.
                queryBuilder.whereEqualsInt("n.flags", 0);
                ArrayList list = notificationStore.listNotifications(queryBuilder, null);
                for (Object object : list) {
                    DatabaseObject notification = (DatabaseObject) object;
                    // Each listed notification of a tracked type with status 0 gets its own update
                    // task, queued on the context's executor rather than run here.
                    if (NotificationType.TRACKED_TYPES.contains(notification.type) && notification.status == 0) {
                        UpdateNotificationTask updateNotificationTask = new UpdateNotificationTask(twinmeContext, 0L, notification);
                        twinmeContext.executor.execute(new ItemTask(updateNotificationTask, (byte) 11));
                    }
                }
                break;
            }
            case 16:
                ((EvrorenEventObserver) this.target).onObjectAdded((DatabaseObject) this.argument);
                break;
            case 17: {
                TwinmeFirebaseMessagingService service = (TwinmeFirebaseMessagingService) this.target;
                String token = (String) this.argument;
                // The token is handed to the service's own onNewToken.
                service.onNewToken(token);
                break;
            }
            case 19:
                ((VideoRendererEventListener.EventDispatcher) this.target).decoderReleased((String) this.argument);
                break;
            case 20:
                ((VideoRendererEventListener.EventDispatcher) this.target).videoSizeChanged((VideoSize) this.argument);
                break;
            case 21:
                ((VideoRendererEventListener.EventDispatcher) this.target).videoCodecError((Exception) this.argument);
                break;
            case 22:
                ((VideoRendererEventListener.EventDispatcher) this.target).videoCodecParametersChanged((CodecParameters) this.argument);
                break;
            case 23:
                VideoSource.b((VideoSource) this.target, (VideoFrame) this.argument);
                break;
            case 25: {
                SubscriptionTestTask subscriptionTestTask = (SubscriptionTestTask) this.target;
                ErrorCode errorCode = (ErrorCode) this.argument;
                WalletActivity walletActivity = subscriptionTestTask.activity;
                if (walletActivity != null) {
                    // The wallet list is refreshed before the outcome message, whatever the error
                    // code.
                    walletActivity.walletAdapter.refresh();
                    if (errorCode == ErrorCode.SUCCESS) {
                        title = walletActivity.getString(R.string.application_congratulations);
                        message = walletActivity.getString(R.string.subscription_success_kreds);
                    } else if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
                        title = walletActivity.getString(R.string.deleted_account_view_warning);
                        message = walletActivity.getString(R.string.subscription_error_not_enough_kreds);
                    } else {
                        title = walletActivity.getString(R.string.deleted_account_view_warning);
                        message = walletActivity.getString(R.string.streaming_audio_view_error_message);
                    }
                    walletActivity.showMessage(title, message);
                }
                break;
            }
        }
    }

    /**
     * The peer info becomes the argument under the given kind, with the observer as target.
     */
    public TaskRunner2(EvrorenEventObserver observer, long requestId, PeerInfo payload, byte kind) {
        this.kind = kind;
        this.target = observer;
        this.argument = payload;
    }

    public TaskRunner2(Object target, Object argument, byte kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }
}

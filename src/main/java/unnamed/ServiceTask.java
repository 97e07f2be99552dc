/*
 * Runs one service job, chosen by the kind byte, on whichever thread executes it. The restore path
 * checks configuration, then claims the backup manager under its lock so that only one restore
 * executor is registered, and starts that executor after releasing the lock. The call path parses
 * the contact's capabilities once, then uses them to choose session flags, whether joining is
 * posted to the call handler or a peer event is sent, and the call mode.
 */
package unnamed;

import android.app.Service;
import android.util.Log;

import java.util.List;
import java.util.UUID;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.services.BackupService;

/**
 * Holds untyped fields that run() casts according to kind. Kind 0 starts a restore; kinds 14, 15
 * and 21 hand a value on to a presenter; any other kind sets up a call. Mismatched field types throw ClassCastException.
 */
public final class ServiceTask implements Runnable {

    /**
     * The payload fields are untyped; which of them run reads, and as what type, depends on kind,
     * and fields the short constructor leaves out are null.
     */
    public final Object target;
    public final Object payload;
    public final Object extra;
    public final Object value;
    public final Object key;
    public final Service service;
    public final byte kind;

    public ServiceTask(Service service, Object target, Object payload, Object extra, Object value, Object key, byte kind) {
        this.kind = kind;
        this.service = service;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
        this.value = value;
        this.key = key;
    }

    /**
     * The short form: a presenter (held as target) and the one value that its kind hands on (held
     * as payload).
     */
    public ServiceTask(Object service, Object value, byte kind) {
        this(null, service, value, null, null, null, kind);
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                BackupService backupService = (BackupService) service;
                CallManager backups = (CallManager) target;
                byte[] password = (byte[]) payload;
                String path = (String) extra;
                Boolean allowDowngrade = (Boolean) value;
                TwinmeContext twinmeContext = (TwinmeContext) key;
                // prepareRestore runs before the configuration check, so it happens even when the
                // request is then turned down.
                backupService.prepareRestore();
                List backupValidators = BackupService.BACKUP_VALIDATORS;
                // An unconfigured manager is told to stop with an internal error instead of
                // restoring.
                if (!backups.configured) {
                    Log.e("BackupServiceImpl", "service is not configured");
                    backups.notifyStopped(BackupError.INTERNAL_ERROR, ErrorCode.LIBRARY_ERROR);
                } else {
                    RestoreExecutor restoreExecutor;
                    // The busy check and registering the new executor as the connection share one
                    // lock, so two concurrent requests cannot both register; a busy manager drops
                    // the request, logging only a warning.
                    synchronized (backups.lock) {
                        if (backups.isBusy()) {
                            Log.w("BackupServiceImpl", "A backup, restore or verify is in progress, ignoring restore request");
                            return;
                        }
                        restoreExecutor = new RestoreExecutor(backups, password, path, backupValidators, allowDowngrade, twinmeContext);
                        backups.connection = restoreExecutor;
                    }
                    // Execution starts after the lock is released.
                    restoreExecutor.execute(new RestoreCommitCallback(restoreExecutor, (byte) 0));
                }
                return;
            case 14: {
                // The profile that the conversation goes through has left: the screen closes.
                ConversationActivityService conversationService = (ConversationActivityService) target;
                conversationService.finishActivity(conversationService.activity);
                return;
            }
            case 15: {
                // A chosen group of the share screen: its conversation becomes the target and the
                // shared files waiting are sent to it.
                ShareService shareService = (ShareService) target;
                Argument group = (Argument) payload;
                shareService.target = shareService.twinmeContext.evroren.conversationService.store.getConversation(group.getId());
                shareService.processSharedFiles();
                return;
            }
            case 21: {
                // A contact changed by one of our requests: the screen that follows the space
                // shows it.
                SpaceService spaceService = (SpaceService) target;
                Contact contact = (Contact) payload;
                spaceService.onGetContact((SpaceListener) spaceService.descriptor, contact, spaceService.decodeBitmap(contact));
                return;
            }
            default:
                CallService callService = (CallService) service;
                ContactChange contactChange = (ContactChange) target;
                CallDataHolder callReference = (CallDataHolder) payload;
                CallState callState = (CallState) this.extra;
                final UUID callId = (UUID) value;
                UUID twincodeOutboundId = (UUID) this.key;

                // Capabilities are parsed before the schedule, flag and join checks read them.
                final Capabilities capabilities = contactChange.getCapabilities();
                capabilities.parse();
                CallScheduleTimeline timeLine = capabilities.schedule;
                // Outside its schedule the call is finished with SCHEDULE, skipping all
                // setup.
                if (timeLine != null && !timeLine.isInSchedule()) {
                    callReference.finishWith(ResultCode.SCHEDULE);
                } else {
                    CallSession2 session = callReference.session;
                    boolean callFlagsSet = capabilities.hasFlag(15);
                    // Capability flag 15 makes the session try flags 2 and 4 before setup.
                    if (callFlagsSet) {
                        session.trySetFlag(2);
                        session.trySetFlag(4);
                    }
                    // The call is set up and its session configured before the call is registered
                    // with the service.
                    callService.setupCall(callReference, contactChange);
                    callService.configureSession(session);
                    callService.addCall(callReference);
                    // With flag 14, joining is posted to the call service's handler; otherwise the
                    // peer registered under the outbound twincode id, if any, is sent a peer event
                    // stamped with its connection's current time.
                    if (capabilities.hasFlag(14)) {
                        CallService.HANDLER.post(new CallJoinRunnable(callService, callState, contactChange, callId));
                    } else {
                        PeerConnectionHolder peerConnection = (PeerConnectionHolder) callService.peerRegistry.connections.get(twincodeOutboundId);
                        if (peerConnection != null) {
                            ActionHandler connection = peerConnection.connection;
                            final UUID peerId = peerConnection.peerId;
                            final String originator = peerConnection.recipient;
                            long now = connection.currentTime();
                            connection.enqueue(new TargetedEvent(now, SignalingService.PEER_EVENT, originator, peerId));
                        }
                    }
                    // The call mode is set only when not joining: 2 for incoming calls, 1
                    // otherwise.
                    if (!capabilities.hasFlag(14)) {
                        callService.updateCallMode(callReference.incoming ? 2 : 1);
                    }
                }
        }
    }
}

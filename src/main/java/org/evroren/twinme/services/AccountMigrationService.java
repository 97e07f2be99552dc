package org.evroren.twinme.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Pair;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.UUID;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

import org.webrtc.DataChannel;

import unnamed.Account;
import unnamed.AccountMigration;
import unnamed.AccountMigrationStepCallback;
import unnamed.ContactRef;
import unnamed.ErrorCode;
import unnamed.EventData;
import unnamed.EventRequest;
import unnamed.MigrationService;
import unnamed.PacketHeader;
import unnamed.PeerConnectionHolder;
import unnamed.ProfileHolder;
import unnamed.RequestRunnable;
import unnamed.StateRequest;
import unnamed.TerminateReason;
import unnamed.TwinmeContext;
import unnamed.SemanticVersion;

/**
 * The service that keeps an account migration running while the screens change, and tells its
 * state to the migration screen by broadcast.
 */
public class AccountMigrationService extends Service {

    public static final String MESSAGE = "org.evroren.device.android.twinme.AccountMigrationServiceMessage";

    // The running service, null when no migration runs.
    @Nullable
    public static AccountMigrationService instance;

    @Nullable
    public AccountMigration migration;

    // The steps asked for and answered: 1 and 2 this device's migration object, 4 and 8 that object
    // bound to the other device's migration, 0x4000 and 0x8000 the other device invited with ours.
    public int state;
    public int errors;
    public TwinmeContext twinmeContext;
    public MigrationService migrationManager;
    // This device's migration twincode and the other device's, once known.
    public UUID primaryRequest;
    public UUID secondaryRequest;
    public EventData primaryEventData;
    public EventData secondaryEventData;
    // The version of the migration that the last twincode read names, and whether it has relations.
    public Pair<SemanticVersion, Boolean> twincodeInfo;
    // The session with the other device, once opened.
    public volatile UUID sessionId;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        twinmeContext = TwinmeApplicationImpl.getApplication(this).twinmeContext;
        migrationManager = twinmeContext.evroren.accountService;
    }

    /**
     * The migration screen starts the transfer with the other device's migration id.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String migrationId = intent == null ? null : intent.getStringExtra("org.evroren.device.android.twinme.AccountMigrationId");
        if (migrationId != null && migration == null) {
            migration = new AccountMigration();
            secondaryRequest = UUID.fromString(migrationId);
            runNextStep();
        }
        return START_NOT_STICKY;
    }

    /**
     * Asks for the next step not yet asked for, once the one before is answered.
     */
    public void runNextStep() {
        if ((state & 1) == 0) {
            state |= 1;
            twinmeContext.executor.execute(new RequestRunnable(new StateRequest(twinmeContext, new AccountMigrationStepCallback(this, (byte) 0)), (byte) 19));
            return;
        }
        if ((state & 2) == 0) {
            return;
        }
        if ((state & 4) == 0) {
            state |= 4;
            twinmeContext.evroren.twincodeOutboundService.getTwincode(secondaryRequest, 3600000L, (errorCode, twincode) -> {
                if (errorCode != ErrorCode.SUCCESS || twincode == null || primaryEventData == null) {
                    new AccountMigrationStepCallback(this, (byte) 1).onResult(errorCode == ErrorCode.SUCCESS ? ErrorCode.ITEM_NOT_FOUND : errorCode, null);
                    return;
                }
                new EventRequest(twinmeContext, primaryEventData, (ContactRef) twincode, new AccountMigrationStepCallback(this, (byte) 1)).run();
            });
            return;
        }
        if ((state & 8) == 0) {
            return;
        }
        if (errors != 0) {
            stopSelf();
            return;
        }
        if ((state & 0x4000) == 0) {
            state |= 0x4000;
            primaryRequest = primaryEventData.twincodeOutbound.id;
            twinmeContext.evroren.twincodeService.invokeTwincode(secondaryRequest, "pair::invite",
                    Collections.singletonMap("twincodeOutboundId", primaryRequest.toString()), new AccountMigrationStepCallback(this, (byte) 2));
            return;
        }
        if ((state & 0x8000) == 0) {
            return;
        }
        migration.state = AccountMigration.State.NEGOTIATE;
        updateStatus("state");
        // A session that the other device opened first, and that was taken, is kept.
        if ((state & 0x10000) == 0 && sessionId == null) {
            state |= 0x10000;
            sessionId = twinmeContext.getPeerConnectionService().openDataChannel(secondaryRequest, primaryRequest, this::onSessionChannel);
        }
    }

    /**
     * The other device opens the session from its migration twincode to ours: it is taken in place
     * of ours; false when the session is not the migration's.
     */
    public boolean acceptSession(UUID peerConnectionId, UUID twincodeId, UUID peerTwincodeId) {
        if (primaryRequest == null || !primaryRequest.equals(twincodeId) || !peerTwincodeId.equals(secondaryRequest)) {
            return false;
        }
        if (sessionId != null) {
            twinmeContext.getPeerConnectionService().terminate(sessionId, TerminateReason.CANCEL);
        }
        sessionId = peerConnectionId;
        twinmeContext.getPeerConnectionService().acceptDataChannel(peerConnectionId, this::onSessionChannel);
        return true;
    }

    /**
     * The session's channel: once it is open the migration runs on the session.
     */
    public void onSessionChannel(UUID peerConnectionId, DataChannel channel) {
        channel.registerObserver(new DataChannel.Observer() {
            @Override
            public void onBufferedAmountChange(long previousAmount) {
            }

            @Override
            public void onStateChange() {
                if (channel.state() == DataChannel.State.OPEN) {
                    startSession(peerConnectionId, channel);
                }
            }

            @Override
            public void onMessage(DataChannel.Buffer buffer) {
                ProfileHolder task = migrationManager.migrationTask;
                byte[] packet = new byte[buffer.data.remaining()];
                buffer.data.get(packet);
                if (task != null && packet.length > 0 && packet[0] == PacketHeader.BINARY[0]) {
                    task.onPacket(packet);
                }
            }
        });
    }

    /**
     * The session with the other device is open: it becomes the engine's peer connection of the
     * migration, with the other device's account authorized since it holds the migration that ours
     * is bound to and was invited with, and the engine's migration runs on it: the other device's
     * account comes here when our migration says that ours has no relations, else ours goes there.
     */
    public void startSession(UUID peerConnectionId, DataChannel channel) {
        PeerConnectionHolder session = new PeerConnectionHolder(peerConnectionId, secondaryRequest, secondaryRequest.toString(), migrationManager, null, true);
        session.account = new Account();
        session.account.authorized = true;
        migrationManager.evroren.notifier.peerConnections.put(peerConnectionId, session);
        migrationManager.startMigration(peerConnectionId, secondaryRequest, primaryRequest, null);
        ProfileHolder task = migrationManager.migrationTask;
        if (task != null) {
            task.open(channel, twincodeInfo != null && !twincodeInfo.second, step -> {
                migration.state = step;
                updateStatus("state");
                if (step == AccountMigration.State.TERMINATED) {
                    stopSelf();
                }
            });
        }
    }

    /**
     * Tells the migration screen of the event, with the state the migration reached.
     */
    public void updateStatus(String event) {
        Intent intent = new Intent(MESSAGE);
        intent.setPackage(getPackageName());
        intent.putExtra("event", event);
        if (migration != null) {
            intent.putExtra("state", migration.state);
        }
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        instance = null;
        // The migration stopped: its session with the other device ends, and the other device is told.
        if (sessionId != null) {
            migrationManager.evroren.notifier.peerConnections.remove(sessionId);
            twinmeContext.getPeerConnectionService().terminate(sessionId, TerminateReason.CANCEL);
        }

        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

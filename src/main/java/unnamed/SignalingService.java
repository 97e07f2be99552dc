package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The call signaling service: sends the invite, join and transfer requests of calls and the results of the peer's session packets.
 */
public class SignalingService extends ActionHandler {
    public static final BaseCodec SESSION_INITIATE_RESULT = BinaryPacketIQ.createType(UUID.nameUUIDFromBytes("SignalingService.sessionInitiateResult".getBytes()));
    public static final BaseCodec SESSION_ACCEPT_RESULT = BinaryPacketIQ.createType(UUID.nameUUIDFromBytes("SignalingService.sessionAcceptResult".getBytes()));
    public static final BaseCodec SESSION_UPDATE_RESULT = BinaryPacketIQ.createType(UUID.nameUUIDFromBytes("SignalingService.sessionUpdateResult".getBytes()));
    public static final BaseCodec TRANSPORT_INFO_RESULT = BinaryPacketIQ.createType(UUID.nameUUIDFromBytes("SignalingService.transportInfoResult".getBytes()));
    public static final BaseCodec SESSION_TERMINATE_RESULT = BinaryPacketIQ.createType(UUID.nameUUIDFromBytes("SignalingService.sessionTerminateResult".getBytes()));
    public static final BaseCodec INVITE_SCHEMA = BinaryPacketIQ.createType(UUID.nameUUIDFromBytes("SignalingService.invite".getBytes()));
    public static final BaseCodec JOIN_SCHEMA = BinaryPacketIQ.createType(UUID.nameUUIDFromBytes("SignalingService.join".getBytes()));
    public static final BaseCodec PEER_EVENT = BinaryPacketIQ.createType(UUID.nameUUIDFromBytes("SignalingService.peerEvent".getBytes()));
    public static final BaseCodec TRANSFER_PEERS_SCHEMA = BinaryPacketIQ.createType(UUID.nameUUIDFromBytes("SignalingService.transferPeers".getBytes()));
    public static final BaseCodec TRANSFER_SCHEMA = BinaryPacketIQ.createType(UUID.nameUUIDFromBytes("SignalingService.transfer".getBytes()));

    /**
     * Guarded by itself: the request id of each request sent and what waits for its answer.
     */
    public final HashMap<Long, Object> pendingRequests = new HashMap<>();
    public volatile boolean stopped;

    public SignalingService(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
    }

    /**
     * Sends a request; when it can't leave, nothing waits for its answer any more.
     */
    public void sendRequest(BinaryPacketIQ request) {
        if (sendPacket(request) != ErrorCode.SUCCESS) {
            synchronized (pendingRequests) {
                pendingRequests.remove(request.requestId);
            }
        }
    }

    /**
     * Answers a packet of the peer.
     */
    public void sendResult(TypedRecord result) {
        sendPacket(result);
    }

    /**
     * An answer came for the request.
     */
    public void finishRequest(long requestId) {
        recordRequestId(requestId);
    }

    /**
     * Tells the peer the twincodes and peer connections that the call's transfer invited.
     */
    public void sendTransferPeers(long requestId, UUID peerTwincodeId, Map<String, UUID> peers) {
        sendRequest(new TransferPeersRequest(TRANSFER_PEERS_SCHEMA, requestId, peerTwincodeId, peers));
    }

    /**
     * Asks the peer to move the call to the transfer, with the call's connection pairs.
     */
    public void sendTransferRequest(long requestId, UUID transferId, UUID peerId, ArrayList connectionPairs) {
        sendRequest(new TransferRequest(TRANSFER_SCHEMA, requestId, transferId, peerId, connectionPairs));
    }

    @Override
    public void onStart() {
        super.onStart();
        this.stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.stopped = true;
    }

    /**
     * The twincodes and peer connections invited into a transferred call.
     */
    public static final class TransferPeersRequest extends BinaryPacketIQ {
        public final UUID peerTwincodeId;
        public final Map<String, UUID> peers;

        public TransferPeersRequest(BaseCodec type, long requestId, UUID peerTwincodeId, Map<String, UUID> peers) {
            super(type, requestId);
            this.peerTwincodeId = peerTwincodeId;
            this.peers = peers;
        }
    }

    /**
     * A call moved to a transfer, with its connection pairs.
     */
    public static final class TransferRequest extends BinaryPacketIQ {
        public final UUID transferId;
        public final UUID peerId;
        public final ArrayList connectionPairs;

        public TransferRequest(BaseCodec type, long requestId, UUID transferId, UUID peerId, ArrayList connectionPairs) {
            super(type, requestId);
            this.transferId = transferId;
            this.peerId = peerId;
            this.connectionPairs = connectionPairs;
        }
    }
}

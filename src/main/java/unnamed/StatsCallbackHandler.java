/*
 * Handles request results and WebRTC stats reports for one PeerConnectionHolder; the kind byte
 * picks how an error code is treated. Delivered stats are stored in the holder's stats by id, and
 * then a stats task is queued on the holder's executor.
 */
package unnamed;

import java.util.Iterator;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;

public final class StatsCallbackHandler implements RequestResultCallback, RTCStatsCollectorCallback {
    public final PeerConnectionHolder owner;
    public final byte kind;

    public StatsCallbackHandler(PeerConnectionHolder peerConnectionHolder, byte kind) {
        this.kind = kind;
        this.owner = peerConnectionHolder; }

    @Override
    public void onResult(ErrorCode errorCode, Object object) {
        PeerConnectionHolder peerConnectionHolder = this.owner;
        // The cast runs before the switch, so every kind expects the result object to be a Long or
        // null.
        Long requestId = (Long)object;
        switch (this.kind) {
            default: {
                // Default kind: success and offline are accepted, and any other code ends the
                // connection with a timeout result.
                if (errorCode == ErrorCode.SUCCESS || errorCode == ErrorCode.EVROREN_OFFLINE) break;
                peerConnectionHolder.terminate(ResultCode.TIMEOUT, false);
                break;
            }
            case 2: {
                if (requestId != null) {
                    // Offline or timeout resets the id of each matching pending stat to 0 while
                    // holding the list lock, keeps the entries and skips handleError. Other codes
                    // remove the entry and report the error.
                    if (errorCode == ErrorCode.EVROREN_OFFLINE || errorCode == ErrorCode.TIMEOUT_ERROR) {
                        TrimContents pendingStats = peerConnectionHolder.pendingStats;
                        long id = requestId;
                        synchronized (pendingStats) {
                            Iterator iterator = pendingStats.items.iterator();
                            while (iterator.hasNext()) {
                                PendingStat pendingStat = (PendingStat)iterator.next();
                                if (pendingStat.id != id) continue;
                                pendingStat.id = 0L;
                            }
                        }
                        peerConnectionHolder.service.getClass();
                        break;
                    }
                    peerConnectionHolder.pendingStats.remove(requestId);
                }
                peerConnectionHolder.handleError(errorCode);
                break;
            }
            case 1: {
                // A missing item ends the connection as revoked. Any other error marks the holder
                // failed before handleError runs.
                if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
                    peerConnectionHolder.terminate(ResultCode.REVOKED, false);
                    break;
                }
                peerConnectionHolder.failed = true;
                peerConnectionHolder.handleError(errorCode);
                break;
            }
            case 0: {
                peerConnectionHolder.handleError(errorCode);
                break;
            }
        }
    }

    @Override
    public void onStatsDelivered(RTCStatsReport rTCStatsReport) {
        Iterator<RTCStats> iterator = rTCStatsReport.getStatsMap().values().iterator();
        while (iterator.hasNext()) {
            RTCStats stats = iterator.next();
            this.owner.stats.put(stats.getId(), stats);
        }
        PeerConnectionHolder peerConnectionHolder = this.owner;
        peerConnectionHolder.executor.execute(new PeerStatsTask(peerConnectionHolder, (byte)4));
    }
}

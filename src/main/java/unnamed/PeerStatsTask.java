package unnamed;

import android.util.Log;

import org.webrtc.RTCStats;

/**
 * Works through the stats of a peer connection on its executor; kind 4 logs the stats delivered.
 */
public final class PeerStatsTask implements Runnable {
    public final PeerConnectionHolder owner;
    public final byte kind;

    public PeerStatsTask(PeerConnectionHolder owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 4) {
            synchronized (owner.stats) {
                for (RTCStats stats : owner.stats.values()) {
                    Log.d("PeerConnectionImpl", owner.connectionId + " " + stats.getType() + " " + stats.getId());
                }
            }
        }
    }
}

/*
 * Runnable that reads per-owner notification statistics from the repository and reports them to a
 * callback. Kind 0 reports all owners mapped to their spaces. Any other kind reports only the
 * current profile's range, then stores the full statistics in the context.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class StatsTask implements Runnable {
    public final byte kind;
    public final TwinmeContext service;
    public final SubscriptionMarker callback;

    public StatsTask(TwinmeContext service, SubscriptionMarker callback, byte kind) {
        this.kind = kind;
        this.service = service;
        this.callback = callback;
    }

    private final void dispatchStatistics() {
        TwinmeContext twinmeContext = this.service;
        SubscriptionMarker resultCallback = this.callback;
        HashMap stats = twinmeContext.evroren.repository.countNotificationsByOwner();
        HashMap result = new HashMap();
        // Lookups in descriptors happen under its lock; owner ids with no Space entry are dropped,
        // so the result can hold fewer entries than stats.
        synchronized (twinmeContext.descriptors) {
            for (Map.Entry entry : (Set<Map.Entry>) stats.entrySet()) {
                Object object = entry.getKey();
                Space space = (Space) twinmeContext.descriptors.get((UUID) object);
                if (space != null) {
                    result.put(space, entry.getValue());
                }
            }
        }
        // The callback runs after the lock is released.
        resultCallback.onResult(ErrorCode.SUCCESS, result);
    }

    @Override
    public final void run() {
        long startPosition;
        long endPosition = 0;
        switch (this.kind) {
            case 0:
                this.dispatchStatistics();
                return;
            default:
                TwinmeContext twinmeContext = this.service;
                SubscriptionMarker resultCallback = this.callback;
                HashMap stats = twinmeContext.evroren.repository.countNotificationsByOwner();
                // The profile is read while holding the context's monitor; if there is no profile,
                // or no entry for its twincode id, the range is 0 to 0.
                synchronized (twinmeContext) {
                    if (twinmeContext.profile != null) {
                        PositionRange currentStats = (PositionRange) stats.get(twinmeContext.profile.twincodeId);
                        if (currentStats != null) {
                            endPosition = currentStats.endPosition;
                            startPosition = currentStats.startPosition;
                        } else {
                            startPosition = 0;
                        }
                    } else {
                        startPosition = 0;
                    }
                }
                // The callback is answered before updateStatistics stores the new counts.
                resultCallback.onResult(ErrorCode.SUCCESS, new PositionRange(startPosition, endPosition));
                twinmeContext.updateStatistics(stats);
        }
    }
}

/*
 * Adapts one of three callbacks to Consumer2, chosen by kind: delivering a typeface result,
 * fanning a font result out to every listener waiting on the same key, or forwarding a purchase
 * query result.
 */
package unnamed;

import androidx.collection.SimpleArrayMap;
import java.util.ArrayList;

public final class ConsumerAdapter implements Consumer2 {

    public final byte kind;
    public final Object target;

    public ConsumerAdapter(Object target, byte kind) {

        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object data) {

        int i = this.kind;
        int i2 = 0;
        switch (i) {

            case 0:
                FontResult result = (FontResult) data;
                if (result == null) {
                    // A null result is replaced with FontResult(-3), so onTypefaceResult receives
                    // an object in this branch.
                    result = new FontResult(-3);
                }
                ((ProtocolHelper) this.target).onTypefaceResult(result);
                return;

            case 1:
                Object obj;

                FontResult result2 = (FontResult) data;
                Object obj2 = this.target;
                ArrayList listeners;

                obj = FontRequestWorker.lock;
                synchronized (obj) {

                    SimpleArrayMap mPendingReplies = FontRequestWorker.pendingReplies;
                    listeners = (ArrayList) mPendingReplies.get((String) obj2);
                    // The pending list is taken and removed under the shared lock, so only the
                    // first delivery for a key reaches its listeners; later ones find no entry and
                    // return.
                    if (listeners == null) return;
                    mPendingReplies.remove((String) obj2);
                }

                // Listeners run outside the lock, in list order.
                while (i2 < listeners.size()) {

                    ((Consumer2) listeners.get(i2)).accept(result2);
                    i2++;
                }
                return;

            default:
                jr result3 = (jr) data;
                PurchaseManager purchaseManager = (PurchaseManager) this.target;
                // Each response gets its own fresh empty list.
                FactoryProvider intrinsics2 = new FactoryProvider(new ArrayList());

                purchaseManager.onQueryPurchasesResponse(result3, intrinsics2);
        }
    }
}

/*
 * Groups two lists, a pending ArrayList and a result callback so they can travel together. It has
 * no behaviour of its own.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TransferBundle extends TransferBase {

    public final List outgoing;

    public final List incoming;

    public final ArrayList pending;

    public final RequestResultCallback session;

    public TransferBundle(List list, List list2, ArrayList arrayList, RequestResultCallback requestResultCallback) {
        this.outgoing = list;
        this.incoming = list2;
        this.pending = arrayList;
        this.session = requestResultCallback;
    }

}

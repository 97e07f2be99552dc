/*
 * Supplies a list on demand, either the stored object itself or the items that another Producer
 * yields.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class LazyList extends LambdaBase implements Producer {
    public final byte kind;
    public final Object source;

    public LazyList(Object iterable, byte kind) {
        super(0);
        this.kind = kind;
        this.source = iterable;
    }

    @Override
    public final Object getItems() {
        byte kind = this.kind;
        Object iterable = this.source;
        // Kind 0 returns the source cast to List, and any other kind asks the source, as a
        // Producer, for its items.
        switch (kind) {
            case 0:
                return (List) iterable;
            default:
                List list;
                try {
                    // Lets the checked catch below compile although the call does not declare it.
                    if (false) {
                        throw (SSLPeerUnverifiedException) null;
                    }
                    list = (List)((Producer)iterable).getItems();
                } catch (SSLPeerUnverifiedException e) {
                    // If the producer raises SSLPeerUnverifiedException, the caller gets the
                    // shared empty list and no exception.
                    list = EmptyItems.LIST;
                }
                return list;
        }
    }
}

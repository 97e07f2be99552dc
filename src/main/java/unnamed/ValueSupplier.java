/*
 * Produces a value by asking the owner's data key to resolve the context entry's key against the
 * source's current list. Calling getClass() on the key makes a missing key fail with a
 * NullPointerException before the source is read.
 */
package unnamed;

import java.util.List;

public final class ValueSupplier extends LambdaBase implements Producer {
    public final SetAndFilterKey owner;
    public final ValueSource source;
    public final ValueContext context;

    public ValueSupplier(SetAndFilterKey owner, ValueSource source, ValueContext context) {
        super(0);
        this.owner = owner;
        this.source = source;
        this.context = context;
    }

    @Override
    public final Object produce() {
        DataKey extra = owner.extra;
        extra.getClass();
        List sources = source.list();
        return extra.resolve(context.entry.key, sources);
    }
}

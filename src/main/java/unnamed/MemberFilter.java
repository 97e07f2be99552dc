package unnamed;

import com.google.common.base.Function;

/** Turns each value of one key of a multimap through the multimap's transformer, with that key. */
public final class MemberFilter implements Function {

    public final DelegateAdapter transformer;
    public final Object key;

    public MemberFilter(DelegateAdapter transformer, Object key) {
        this.transformer = transformer;
        this.key = key;
    }

    @Override
    public Object apply(Object value) {
        return transformer.apply(key, value);
    }
}

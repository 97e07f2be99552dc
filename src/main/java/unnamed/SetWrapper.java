/*
 * Delegating collection that also implements Set; equals and hashCode come from SetMethods, so
 * instances compare by Set rules.
 */
package unnamed;

import java.util.Set;

public final class SetWrapper extends DelegatingCollection implements Set {
    @Override
    public final boolean equals(Object object) {
        return SetMethods.setEquals(this, object);
    }

    @Override
    public final int hashCode() {
        return SetMethods.setHashCode(this);
    }

    public SetWrapper(Object delegate, byte kind) {
        super(delegate, kind);
    }
}

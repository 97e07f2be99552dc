package unnamed;

import java.io.Serializable;

/**
 * An immutable chain link: f holds one element and e holds the rest, which is either another w30
 * or a single fd0 at the tail.
 */
public final class w30 implements hd0, Serializable {
    public final hd0 e;
    public final fd0 f;

    /**
     * The parameters come element first and rest second, which is the reverse of the field
     * declaration order.
     */
    public w30(fd0 f, hd0 e) {
        this.e = e;
        this.f = f;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Only another w30 can be equal. A chain is never equal to a bare fd0, even one with the
        // same single element.
        if (!(o instanceof w30)) {
            return false;
        }
        w30 other = (w30) o;

        // Both chains must have the same length before their elements are compared.
        int size = 2;

        // A count starts at 2 because every link holds its own element plus at least one more in
        // e.
        w30 otherNode = other;
        while (true) {
            hd0 rest = otherNode.e;
            otherNode = (rest instanceof w30) ? (w30) rest : null;
            if (otherNode == null) {
                break;
            }
            size++;
        }

        w30 thisNode = this;
        int count = 2;
        while (true) {
            hd0 rest = thisNode.e;
            thisNode = (rest instanceof w30) ? (w30) rest : null;
            if (thisNode == null) {
                break;
            }
            count++;
        }
 
        if (count != size) return false;

        // Every element of this chain must be found in the other one.
        w30 current = this;
        while (true) {
            fd0 element = current.f;
            // Lookup in the other chain is by key, so equality does not depend on the order of the
            // elements.
            if (!ff1.b(other.q(element.getKey()), element)) {
                return false;
            }
            hd0 rest = current.e;
            if (rest instanceof w30) {
                current = (w30) rest;
            } else {
                // The tail of the chain is assumed to be an fd0. Any other hd0 here throws
                // ClassCastException.
                fd0 last = (fd0) rest;

                return ff1.b(other.q(last.getKey()), last);
            }
        }
    }

    @Override
    public final Object f(Object initial, j31 operation) {
        // The rest is folded first and this link's element last, so the innermost elements are
        // visited first.
        return operation.invoke(e.f(initial, operation), f);
    }

    @Override
    public final hd0 g(gd0 key) {
        fd0 found = f.q(key);
        hd0 rest = e;
        if (found != null) {
            return rest;
        }
        // If f does not match, the key is removed from the rest. An unchanged rest returns this
        // link, and a rest reduced to zt0.e returns the element alone.
        hd0 reduced = rest.g(key);
        if (reduced == rest) {
            return this;
        }
        if (reduced == zt0.e) {
            return f;
        }
        return new w30(f, reduced);
    }

    @Override
    public final int hashCode() {
        return e.hashCode() + f.hashCode();
    }

    @Override
    public final hd0 o(hd0 context) {
        return bt.m(this, context);
    }

    @Override
    public final fd0 q(gd0 key) {
        // Walks the chain iteratively rather than recursively. The nearest link's element wins
        // over a deeper one with the same key.
        w30 current = this;

        while (true) {
            fd0 found = current.f.q(key);
            if (found != null) {
                return found;
            }
            hd0 rest = current.e;
            if (!(rest instanceof w30)) {
                return rest.q(key);
            }
            current = (w30) rest;
        }
    }

    @Override
    public final String toString() {
        // Folds every element into a string starting from "", then wraps the result in brackets.
        return "[" + ((String) f("", new v30((byte) 0))) + "]";
    }
}

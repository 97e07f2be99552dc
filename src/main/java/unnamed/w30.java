package unnamed;

import java.io.Serializable;
import java.util.Objects;

/**
 * An immutable chain link: f holds one element and e holds the rest, which is either another w30
 * or a single Resource at the tail.
 */
public final class w30 implements Pipeline, Serializable {
    public final Pipeline e;
    public final Resource f;

    /**
     * The parameters come element first and rest second, which is the reverse of the field
     * declaration order.
     */
    public w30(Resource f, Pipeline e) {
        this.e = e;
        this.f = f;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Only another w30 can be equal. A chain is never equal to a bare Resource, even one with the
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
            Pipeline rest = otherNode.e;
            otherNode = (rest instanceof w30) ? (w30) rest : null;
            if (otherNode == null) {
                break;
            }
            size++;
        }

        w30 thisNode = this;
        int count = 2;
        while (true) {
            Pipeline rest = thisNode.e;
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
            Resource element = current.f;
            // Lookup in the other chain is by key, so equality does not depend on the order of the
            // elements.
            if (!Objects.equals(other.create(element.getKey()), element)) {
                return false;
            }
            Pipeline rest = current.e;
            if (rest instanceof w30) {
                current = (w30) rest;
            } else {
                // The tail of the chain is assumed to be a Resource. Any other Pipeline here throws
                // ClassCastException.
                Resource last = (Resource) rest;

                return Objects.equals(other.create(last.getKey()), last);
            }
        }
    }

    @Override
    public final Object apply(Object initial, Operation operation) {
        // The rest is folded first and this link's element last, so the innermost elements are
        // visited first.
        return operation.invoke(e.apply(initial, operation), f);
    }

    @Override
    public final Pipeline bind(Decorator key) {
        Element found = f.create(key);
        Pipeline rest = e;
        if (found != null) {
            return rest;
        }
        // If f does not match, the key is removed from the rest. An unchanged rest returns this
        // link, and a rest reduced to the empty pipeline returns the element alone.
        Pipeline reduced = rest.bind(key);
        if (reduced == rest) {
            return this;
        }
        if (reduced == EmptyPipeline.INSTANCE) {
            return f;
        }
        return new w30(f, reduced);
    }

    @Override
    public final int hashCode() {
        return e.hashCode() + f.hashCode();
    }

    @Override
    public final Pipeline chain(Pipeline context) {
        return Pipelines.combine(this, context);
    }

    @Override
    public final Element create(Decorator key) {
        // Walks the chain iteratively rather than recursively. The nearest link's element wins
        // over a deeper one with the same key.
        w30 current = this;

        while (true) {
            Element found = current.f.create(key);
            if (found != null) {
                return found;
            }
            Pipeline rest = current.e;
            if (!(rest instanceof w30)) {
                return rest.create(key);
            }
            current = (w30) rest;
        }
    }

    @Override
    public final String toString() {
        // Folds every element into a string starting from "", then wraps the result in brackets.
        return "[" + ((String) apply("", new CombinerFunction((byte) 0))) + "]";
    }
}

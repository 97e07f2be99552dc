package unnamed;

import java.io.Serializable;
import java.util.Objects;

/**
 * An immutable chain link: f holds one element and e holds the rest, which is either another CombinedPipeline
 * or a single Resource at the tail.
 */
public final class CombinedPipeline implements Pipeline, Serializable {
    public final Pipeline e;
    public final Resource f;

    /**
     * The parameters come element first and rest second, which is the reverse of the field
     * declaration order.
     */
    public CombinedPipeline(Resource f, Pipeline e) {
        this.e = e;
        this.f = f;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Only another CombinedPipeline can be equal. A chain is never equal to a bare Resource, even one with the
        // same single element.
        if (!(o instanceof CombinedPipeline)) {
            return false;
        }
        CombinedPipeline other = (CombinedPipeline) o;

        // Both chains must have the same length before their elements are compared.
        int size = 2;

        // A count starts at 2 because every link holds its own element plus at least one more in
        // e.
        CombinedPipeline otherNode = other;
        while (true) {
            Pipeline rest = otherNode.e;
            otherNode = (rest instanceof CombinedPipeline) ? (CombinedPipeline) rest : null;
            if (otherNode == null) {
                break;
            }
            size++;
        }

        CombinedPipeline thisNode = this;
        int count = 2;
        while (true) {
            Pipeline rest = thisNode.e;
            thisNode = (rest instanceof CombinedPipeline) ? (CombinedPipeline) rest : null;
            if (thisNode == null) {
                break;
            }
            count++;
        }
 
        if (count != size) return false;

        // Every element of this chain must be found in the other one.
        CombinedPipeline current = this;
        while (true) {
            Resource element = current.f;
            // Lookup in the other chain is by key, so equality does not depend on the order of the
            // elements.
            if (!Objects.equals(other.create(element.getKey()), element)) {
                return false;
            }
            Pipeline rest = current.e;
            if (rest instanceof CombinedPipeline) {
                current = (CombinedPipeline) rest;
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
        return new CombinedPipeline(f, reduced);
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
        CombinedPipeline current = this;

        while (true) {
            Element found = current.f.create(key);
            if (found != null) {
                return found;
            }
            Pipeline rest = current.e;
            if (!(rest instanceof CombinedPipeline)) {
                return rest.create(key);
            }
            current = (CombinedPipeline) rest;
        }
    }

    @Override
    public final String toString() {
        // Folds every element into a string starting from "", then wraps the result in brackets.
        return "[" + ((String) apply("", new CombinerFunction((byte) 0))) + "]";
    }
}

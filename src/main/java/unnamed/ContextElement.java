/*
 * Context element that is its own single-entry context under key. fold applies the operation once
 * to itself. get and minusKey match by key with Objects.equals, and plus hands the combining to
 * Pipelines.combine.
 */
package unnamed;

import java.util.Objects;

public abstract class ContextElement implements Resource {
    public final Decorator key;

    public ContextElement(Decorator key) {
        this.key = key;
    }

    @Override
    public final Object fold(Object initial, Operation operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public Pipeline minusKey(Decorator key) {
        // Taking its own key away leaves the empty context. Any other key returns this element
        // unchanged.
        return Objects.equals(getKey(), key) ? EmptyContext.INSTANCE : this;
    }

    @Override
    public final Decorator getKey() {
        return key;
    }

    @Override
    public final Pipeline plus(Pipeline context) {
        return Pipelines.combine(this, context);
    }

    @Override
    public Resource get(Decorator key) {
        if (Objects.equals(getKey(), key)) {
            return this;
        }
        return null;
    }

    // The context operations under their other names act as the ones above.
    @Override
    public Object apply(Object initial, Operation operation) {
        return fold(initial, operation);
    }

    @Override
    public Pipeline bind(Decorator key) {
        return minusKey(key);
    }

    @Override
    public Pipeline chain(Pipeline context) {
        return plus(context);
    }

    @Override
    public Element create(Decorator key) {
        Resource resource = get(key);
        // Returns the match only when it is also an Element, and null otherwise.
        return resource instanceof Element ? (Element) resource : null;
    }
}

/*
 * Base dispatcher that is also a context element stored under MODE_5. A context can look it up or
 * remove it either by that key or by the polymorphic KEY wrapper. By default it hands every block
 * to the shared IoDispatcher, and limitedParallelism wraps this dispatcher rather than changing
 * it.
 */
package unnamed;

public abstract class CoroutineDispatcher extends ContextElement implements Element {

    /**
     * Polymorphic key: get and minusKey accept it when it, or its delegate, equals this element's
     * own key, and then ask its listener to confirm the element.
     */
    public static final FlatteningWrapper KEY = new FlatteningWrapper(ModeSwitch.MODE_5,
            new FunctionDispatcher((byte)0));

    public CoroutineDispatcher() {
        super(ModeSwitch.MODE_5);
    }

    // Checks whether the dispatch is needed; only the unconfined dispatcher answers 'false'
    public boolean isDispatchNeeded(Pipeline context) {
        return !(this instanceof UnconfinedDispatcher);
    }

    public void dispatch(Pipeline context, Runnable block) {
        IoDispatcher.dispatcher.dispatch(context, block);
    }

    /**
     * Zero or negative levels are rejected before wrapping; for example a level of 1 gives a
     * LimitedDispatcher over this same dispatcher.
     */
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        if (parallelism < 1) {
            throw new IllegalArgumentException("Expected positive parallelism level, but got " + parallelism);
        }
        return new LimitedDispatcher(this, parallelism);
    }

    @Override
    public final  Element get(Decorator key) {
        Object object = this;

        if(key instanceof FlatteningWrapper) {
            FlatteningWrapper wrapper = (FlatteningWrapper)key;

            // A matching wrapper is not enough on its own: the listener's answer decides, and a
            // null answer means this dispatcher is not found.
            if(this.key == wrapper || wrapper.delegate == this.key) {
                Element element = (Element)wrapper.listener.invoke(this);

                if(element != null) {
                    object = element;
                    return (Element)object;
                } else {
                    object = null;
                    return (Element)object;
                }
            } else {
                object = null;
                return (Element)object;
            }
        }

        if(ModeSwitch.MODE_5 == key) {
            return (Element) object;
        }

        object = null;
        return (Element)object;
    }

    @Override
    public final Pipeline minusKey(Decorator decorator) {
        // getClass throws a NullPointerException for a null key before any branch runs.
        decorator.getClass();
        Pipeline object;
        if(decorator instanceof FlatteningWrapper) {
            FlatteningWrapper flatteningWrapper = (FlatteningWrapper)decorator;

            if(key == flatteningWrapper || flatteningWrapper.delegate == key) {
                // The logic is the reverse of get: a null listener answer keeps this element, and
                // a non-null answer removes it, leaving an empty context.
                if(flatteningWrapper.listener.invoke(this) == null) {
                    object = this;
                } else {
                    object = EmptyContext.INSTANCE;
                }
            } else {
                object = this;
            }
        } else if(ModeSwitch.MODE_5 == decorator) {
            object = EmptyContext.INSTANCE;
        } else {
            object = this;
        }

        return object;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + '@' + BufferUtils.identityHashHex((Object)this);
    }

}

/*
 * Stateless Cloneable type whose instances all equal each other. equals accepts any
 * SingletonCloneable, and hashCode comes from one shared interpolator object, so every instance
 * hashes alike.
 */
package unnamed;

public final class SingletonCloneable implements Cloneable {
    @Override
    public final SingletonCloneable clone() {
        try {
            return (SingletonCloneable) super.clone();
        } catch (CloneNotSupportedException e) {
            ExtractorFactoryAdapter.throwRuntime(e);
            return null;
        }
    }

    public final boolean isInstance(Object obj) {
        return obj instanceof SingletonCloneable;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof SingletonCloneable) || !isInstance(obj)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Interpolators.interpolator.hashCode();
    }
}

/*
 * Fixed-state entry that always reports itself as active and non-empty, returns itself from
 * self(), and prints exactly as BaseEntry does.
 */
package unnamed;

public final class ActiveEntry extends BaseEntry implements Activatable {
    @Override
    public final ActiveEntry self() {
        return this;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}

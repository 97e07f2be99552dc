/*
 * Wraps an ObjectSupplier so the delegate is called at most once, with double-checked locking on a
 * volatile flag. Only the delegate survives serialization, and readResolve replaces the read
 * object with a fresh one, so the value is recomputed after deserialization.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.Serializable;

public final class MemoizingSupplier implements ObjectSupplier, Serializable {

    public final ObjectSupplier delegate;

    public transient volatile boolean initialized;

    public transient Object value;

    public final transient Object lock = new Object();

    public MemoizingSupplier(@NonNull ObjectSupplier delegate) {
        this.delegate = delegate;
    }

    private Object readResolve() {
        // The new instance gets its own lock and an unset flag, since the transient lock and value
        // are not restored by deserialization.
        return new MemoizingSupplier(this.delegate);
    }

    @Override // unnamed.ObjectSupplier
    public final Object get() {
        if (!this.initialized) {
            synchronized (this.lock) {
                if (!this.initialized) {
                    Object result = this.delegate.get();
                    this.value = result;
                    // The flag is set after value, so a thread that reads true from the volatile
                    // flag also sees the stored value.
                    this.initialized = true;

                    return result;
                }
            }
        }
        return this.value;
    }

    @Override // java.lang.Object
    public final String toString() {
        // Before the first get, toString shows the delegate; afterwards it shows the stored value.
        Object sb = !this.initialized ? this.delegate : "<supplier that returned " + this.value + ">";
        StringBuilder sb2 = new StringBuilder("Suppliers.memoize(");
        sb2.append(sb);
        sb2.append(")");
        return sb2.toString();
    }
}

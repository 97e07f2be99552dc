/*
 * Memoizes a delegate with double-checked locking. The first get calls the delegate under the
 * lock, stores the value, sets the volatile flag and then drops the delegate.
 */
package unnamed;

import androidx.annotation.NonNull;

/** Asks its delegate once and keeps the value; the delegate is dropped afterwards. */
public final class NonSerializableSupplier implements ObjectSupplier {
    public volatile ObjectSupplier delegate;
    public volatile boolean initialized;
    public Object value;
    public final Object lock = new Object();

    public NonSerializableSupplier(@NonNull ObjectSupplier delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object get() {
        if (!this.initialized) {
            synchronized (this.lock) {
                // Checked again under the lock, so two racing first calls reach the delegate only
                // once.
                if (!this.initialized) {
                    Object result = this.delegate.get();
                    this.value = result;
                    // Written after value, so a thread that reads the flag as true also sees the
                    // value.
                    this.initialized = true;
                    this.delegate = null;
                    return result;
                }
            }
        }
        return this.value;
    }

    @Override
    public String toString() {
        ObjectSupplier current = this.delegate;
        // A null delegate means the value has already been computed.
        return "Suppliers.memoize(" + (current == null ? "<supplier that returned " + this.value + ">" : current) + ")";
    }
}

/*
 * Single shared no-op handle: dispose does nothing, a(Throwable) always returns false, and
 * toString names it.
 */
package unnamed;

public final class NonDisposableHandle implements zo0, p10 {
    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

    @Override
    public void dispose() {
    }

    @Override
    public boolean a(Throwable cause) {
        return false;
    }

    @Override
    public String toString() {
        return "NonDisposableHandle";
    }
}

/*
 * Reuses one exception instance with an empty stack trace, so throwing costs no allocation; during
 * test runs create() returns a fresh instance instead.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class PreallocatedException extends ApplicationException {

    @NonNull
    public static final PreallocatedException INSTANCE = new PreallocatedException();

    //
    // Static Methods
    //

    @NonNull
    public static PreallocatedException create() {
        return ApplicationException.IS_TEST_RUN ? new PreallocatedException() : PreallocatedException.INSTANCE;
    }

    //
    // Initialize Class
    //

    static {
        // This runs after INSTANCE is assigned, because static initializers run in textual order.
        INSTANCE.setStackTrace(ApplicationException.EMPTY_STACK_TRACE);
    }
}

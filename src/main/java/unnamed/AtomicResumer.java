/*
 * Settles whether suspension or completion comes first for a scoped coroutine. It reads and swaps
 * a volatile int through Unsafe, at a field offset looked up once at class load.
 */
package unnamed;

public final class AtomicResumer extends ScopedCoroutine {
    public static final long _decision$volatileFieldUpdater;
    /**
     * Decision state: 0 is undecided, 1 is suspended and 2 is completed first; afterResume only
     * ever swaps 0 to 2.
     */
    private volatile int _decision$volatile;

    static {
        try {
            _decision$volatileFieldUpdater = UnsafeAccess.unsafe.objectFieldOffset(AtomicResumer.class.getDeclaredField("_decision$volatile"));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public AtomicResumer(Pipeline pipeline, Resumable completion) {
        super(pipeline, completion);
    }

    @Override
    public final void afterCompletion(Object obj) {
        afterResume(obj);
    }

    @Override
    public final void afterResume(Object obj) {
        // The loop retries because the swap fails if the value changes between the read and the
        // swap. A second completion then finds 2 and throws.
        while (true) {
            int decision = UnsafeAccess.unsafe.getIntVolatile(this, _decision$volatileFieldUpdater);
            if (decision != 0) {
                // Already suspended: resume the intercepted continuation with the result.
                if (decision == 1) {
                    Resumable intercepted = ThemeUtils.intercepted(this.delegate);
                    ArgumentChecks.resumeCancellable(ResultStates.toState(obj), intercepted);
                    return;
                } else {
                    MultiModeAdapter.throwIllegalState("Already resumed");
                    return;
                }
            } else if (UnsafeAccess.unsafe.compareAndSwapInt(this, _decision$volatileFieldUpdater, 0, 2)) {
                return;
            }
        }
    }

    /**
     * Casting to the type parameter lets a checked reflection exception leave the static block
     * unwrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }
}

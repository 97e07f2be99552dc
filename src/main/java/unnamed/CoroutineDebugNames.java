/*
 * Its static initializer runs once, when the class is first used. It builds a stack trace element
 * whose class name is "_COROUTINE." joined to a simple class name, placed at the file and line of
 * the initializer's own frame. It then resolves two canonical class names, and each one falls back
 * to a fixed Kotlin class name when the lookup throws.
 */
package unnamed;

public abstract class CoroutineDebugNames {
    /**
     * Always 0; it is assigned only in the static block below.
     */
    public static final int debugMode;

    static {
        debugMode = 0;
        final Exception exception = new Exception();
        final String simpleName = ThemeUtils.class.getSimpleName();
        // Index 0 is the frame that created the exception, which is this static initializer.
        final StackTraceElement firstStackTraceElement = exception.getStackTrace()[0];
        new StackTraceElement("_COROUTINE." + simpleName, "_", firstStackTraceElement.getFileName(), firstStackTraceElement.getLineNumber());


        String baseContinuationClass;
        Object continuationType;
        // Any Throwable from the lookup is wrapped in FailureResult, so the name and the failure
        // travel in the same variable.
        try {
            continuationType = CoroutineContinuation.class.getCanonicalName();
        } catch (Throwable throwable) {
            continuationType = new FailureResult(throwable);
        }
        final Throwable exception2 = ExceptionExtractor.getThrowable(continuationType);
        if (exception2 != null) {
            continuationType = "kotlin.coroutines.jvm.internal.BaseContinuationImpl";
        }
        // The cast holds only once a wrapped failure has been swapped for the fixed name above.
        baseContinuationClass = (String) continuationType;


        Object stackTraceRecovery;
        try {
            stackTraceRecovery = CoroutineDebugNames.class.getCanonicalName();
        } catch (Throwable throwable) {
            stackTraceRecovery = new FailureResult(throwable);
        }
        final Throwable exception3 = ExceptionExtractor.getThrowable(stackTraceRecovery);
        if (exception3 != null) {
            stackTraceRecovery = "kotlinx.coroutines.internal.StackTraceRecoveryKt";
        }
    }
}

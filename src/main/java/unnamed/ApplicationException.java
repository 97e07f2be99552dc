/*
 * Base checked exception whose instances skip stack-trace capture, with a flag that is set when
 * the Surefire test class path property is present.
 */
package unnamed;

public abstract class ApplicationException extends Exception {
    public static final boolean IS_TEST_RUN;
    public static final StackTraceElement[] EMPTY_STACK_TRACE;

    static {
        IS_TEST_RUN = System.getProperty("surefire.test.class.path") != null;
        EMPTY_STACK_TRACE = new StackTraceElement[0];
    }

    @Override
    public final Throwable fillInStackTrace() {
        synchronized (this) {
        }
        return null;
    }
}

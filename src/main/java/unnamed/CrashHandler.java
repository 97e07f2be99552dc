/*
 * Handles uncaught exceptions by reporting them through the owner's ErrorReporter when it has a
 * session and is active, then pausing briefly and ending the process with status 2.
 */
package unnamed;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final ActivityHolder owner;

    public CrashHandler(ActivityHolder activity) {

        this.owner = activity;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {

        if (((ErrorReporter) owner.reporter).session != null && ((ErrorReporter) owner.reporter).isActive()) {
            ((ErrorReporter) owner.reporter).reportError(ErrorCode2.UNEXPECTED_EXCEPTION, ex, null);
        }

        //
        // Wait a little and then exit.
        //
        try {
            // The 100 ms pause comes before System.exit stops the JVM; an interrupt only shortens
            // it.
            Thread.sleep(100L);

        } catch (Exception exception) {
            // Ignore
        }

        System.exit(2);
    }
}

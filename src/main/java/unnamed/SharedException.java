/*
 * Outside test runs, create() returns one shared instance whose stack trace is set to the empty
 * trace once. Test runs get a new instance on each call.
 */
package unnamed;

public final class SharedException extends ApplicationException {

    public static final SharedException PREALLOCATED = new SharedException();

    static {
        PREALLOCATED.setStackTrace(ApplicationException.EMPTY_STACK_TRACE);
    }

    public static SharedException create() {

        return IS_TEST_RUN ? new SharedException() : PREALLOCATED;
    }
}

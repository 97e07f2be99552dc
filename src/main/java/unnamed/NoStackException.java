package unnamed;

/**
 * A ApplicationException that doesn't contain a stack trace.
 */
public final class NoStackException extends ApplicationException {
    /**
     * One shared instance; its stack trace is emptied once when the class loads.
     */
    public static final NoStackException INSTANCE;

    static {
        NoStackException noStackException = new NoStackException();
        INSTANCE = noStackException;
        noStackException.setStackTrace(ApplicationException.EMPTY_STACK_TRACE);
    }
}

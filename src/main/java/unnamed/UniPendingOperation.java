package unnamed;

/**
 * An operation run as a chain of steps: each step sets its bit in flags when its request is sent
 * and another when its answer arrives, and execute() moves on to the next step not yet done.
 */
public abstract class UniPendingOperation {

    public int flags;

    public abstract void execute();

    /**
     * A step failed: operation is the step's request bit.
     */
    public abstract void handleError(int operation, ErrorCode errorCode, String errorParameter);
}

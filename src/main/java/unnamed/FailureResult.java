package unnamed;

import java.io.Serializable;

/**
 * The outcome of a computation that failed, carrying its cause in place of a value.
 */
public final class FailureResult implements Serializable {

    public final Throwable throwable;

    public FailureResult(Throwable throwable) {
        this.throwable = throwable;
    }
}

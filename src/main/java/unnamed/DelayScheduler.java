package unnamed;

/**
 * Runs a block once a timeout has passed, unless the returned handle is disposed first.
 */
public interface DelayScheduler {

    DisposableHandle invokeOnTimeout(long timeMillis, Runnable block, Pipeline context);
}

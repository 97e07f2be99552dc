package unnamed;

/**
 * Abstract base that joins ListenableFuture with ListenerContract and declares no members of its
 * own.
 */
public abstract class BaseListener extends ListenableFuture
implements ListenerContract {}

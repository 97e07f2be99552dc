package unnamed;

import java.io.Closeable;

/**
 * A dispatcher that runs the blocks on threads of its own; close lets them go.
 */
public abstract class DispatcherBase extends CoroutineDispatcher implements Closeable {

    @Override
    public abstract void close();
}

/*
 * Holds the executor, backend registry, dispatcher and two event stores one service works with,
 * all set once in the constructor.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import org.evroren.evroren.EvrorenService;

public final class ServiceContext {
    /**
     * The logger is named after EvrorenService, so it shares that logger and its configuration.
     */
    public static final Logger LOGGER = Logger.getLogger(EvrorenService.class.getName());

    public final Executor executor;
    public final BackendRegistry store;
    public final TaggedDispatcher settings;
    public final EventStore primaryChannel;
    public final EventStore secondaryChannel;

    public ServiceContext(Executor executor, BackendRegistry storage, TaggedDispatcher settings, EventStore primaryChannel, EventStore secondaryChannel) {

        this.executor = executor;
        this.store = storage;
        this.settings = settings;
        this.primaryChannel = primaryChannel;
        this.secondaryChannel = secondaryChannel;
    }
}

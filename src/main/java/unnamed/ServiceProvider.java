package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * The context a service's requests act on, with the executor they run on.
 */
public class ServiceProvider {
    public final TwinmeContext twinmeContext;
    public final ExecutorService executor;

    public ServiceProvider(TwinmeContext twinmeContext) {
        this.twinmeContext = twinmeContext;
        this.executor = twinmeContext.executor;
    }
}

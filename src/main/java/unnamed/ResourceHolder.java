/*
 * Groups providers and stores. close only fetches the EventStore from connectionProvider and
 * closes it, leaving the other members untouched.
 */
package unnamed;

import java.io.Closeable;

public class ResourceHolder implements Closeable
{
    public Provider3 bodyProvider;
    public DelegateAdapter bodyStore;
    public Provider3 headerProvider;
    public DelegateAdapter headerStore;
    public Provider3 connectionProvider;
    public Provider3 sessionProvider;
    
    @Override
    public final void close() {
        final EventStore eventStore = (EventStore)this.connectionProvider.get();
        eventStore.close();
    }
}

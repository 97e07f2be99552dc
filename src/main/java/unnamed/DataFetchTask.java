package unnamed;

/**
 * Fetches the data of one load: started, then asked for its data, which it gives to the listener;
 * it can be cancelled.
 */
public interface DataFetchTask {

    Class getTaskClass();

    void start();

    void enqueue(FetchContext context, ResultListener listener);

    void cancel();

    int getPriority();
}

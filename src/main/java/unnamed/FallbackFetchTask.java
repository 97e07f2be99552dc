/*
 * Runs a list of fetch tasks as one. This task is the listener of whichever fetcher is current, so
 * each answer comes back here first. A result goes straight to the outer listener, while a failure
 * or a null result starts the next fetcher with the saved context. enqueue has to run before any
 * answer, since it sets the context and the listener.
 */
package unnamed;

import java.util.List;

/**
 * Fetches one model's data through several fetchers in turn: the first that gives data wins, and a
 * failure moves on to the next; the listener hears the last failure when none is left.
 */
public final class FallbackFetchTask implements DataFetchTask, ResultListener {
    public final List fetchers;
    public int current;
    public FetchContext context;
    public ResultListener listener;
    public volatile boolean cancelled;

    public FallbackFetchTask(List fetchers) {
        this.fetchers = fetchers;
    }

    private DataFetchTask fetcher() {
        return (DataFetchTask) fetchers.get(current);
    }

    @Override
    public Class getTaskClass() {
        // Class and priority both come from the first fetcher, so the list must hold at least one.
        return ((DataFetchTask) fetchers.get(0)).getTaskClass();
    }

    @Override
    public void start() {
        this.cancelled = false;
        this.current = 0;
        fetcher().start();
    }

    @Override
    public void enqueue(FetchContext context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
        fetcher().enqueue(context, this);
    }

    @Override
    public void onResult(Object result) {
        if (result == null) {
            onError(new Exception("Fetcher returned no data"));
            return;
        }
        listener.onResult(result);
    }

    @Override
    public void onError(Exception e) {
        // With three fetchers, a failure at index 0 or 1 moves on. At index 2, 2 + 1 >= 3, so the
        // error goes out.
        if (cancelled || current + 1 >= fetchers.size()) {
            listener.onError(e);
            return;
        }
        current++;
        fetcher().start();
        fetcher().enqueue(context, this);
    }

    @Override
    public void cancel() {
        this.cancelled = true;
        fetcher().cancel();
    }

    @Override
    public int getPriority() {
        return ((DataFetchTask) fetchers.get(0)).getPriority();
    }
}

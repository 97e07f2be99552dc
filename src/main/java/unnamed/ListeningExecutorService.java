package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * An executor service whose tasks others can wait on.
 */
public interface ListeningExecutorService extends ExecutorService {
}

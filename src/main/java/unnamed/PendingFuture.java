package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * A result that is still being worked out; listeners run once it is done.
 */
public interface PendingFuture extends ListenableFuture {
}

/*
 * Abstract Guava future that also takes on the ListenerContract type.
 */
package unnamed;

import com.google.common.util.concurrent.AbstractFuture;

public abstract class BaseOptions extends AbstractFuture implements ListenerContract {
}

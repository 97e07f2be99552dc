/*
 * Combines Guava's AbstractFuture with ListenerContract into one abstract base type.
 */
package unnamed;

import com.google.common.util.concurrent.AbstractFuture;

public abstract class BaseListener extends AbstractFuture
implements ListenerContract {}

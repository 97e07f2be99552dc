/*
 * Functional callback that takes one value, which may be null, and returns nothing.
 */
package unnamed;

import androidx.annotation.Nullable;

@FunctionalInterface
public interface ValueConsumer {
    void accept(@Nullable Object value);
}

/*
 * Immutable pair that ties an int index to an Authenticator value.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class IndexedValue {

    public final int index;
    public final Authenticator value;

    public IndexedValue(int index, @NonNull Authenticator value) {

        this.index = index;
        this.value = value;
    }
}

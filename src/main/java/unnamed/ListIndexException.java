/*
 * IndexOutOfBoundsException subtype that carries only a non-null message from the caller.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class ListIndexException extends IndexOutOfBoundsException {

    public ListIndexException(@NonNull String message) {
        super(message);
    }
}

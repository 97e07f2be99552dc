/*
 * Unchecked Android runtime exception that carries only a message.
 */
package unnamed;

import android.util.AndroidRuntimeException;

public final class UiRuntimeException extends AndroidRuntimeException {
    public UiRuntimeException(String message) {
        super(message);
    }
}

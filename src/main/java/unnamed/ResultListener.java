/*
 * Callback with one method for a non-null result and one for a failure.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ResultListener {

    void onResult(@NonNull Object result);

    void onError(@NonNull Exception e);
}

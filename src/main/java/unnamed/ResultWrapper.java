/*
 * PendingRequest that holds one RequestResult, set in the constructor and never reassigned.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class ResultWrapper extends PendingRequest {
    @NonNull
    public final RequestResult value;

    //
    // Constructors
    //

    public ResultWrapper(@NonNull RequestResult value) {

        this.value = value;
    }
}

/*
 * Links a session token future to a completer, and settles both if the holder is garbage collected
 * before it completes.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.media3.session.SessionToken;

public final class SessionFutureHolder {

    public boolean completed;
    @Nullable
    public CompleterRef completer;
    @Nullable
    public SessionTokenFuture sessionFuture;
    @Nullable
    public Object tag;

    //
    // Methods
    //

    public void setToken(SessionToken token) {

        // completed is set before the completer is tried, so finalize leaves sessionFuture alone
        // once a token has arrived, even if set failed.
        this.completed = true;

        CompleterRef completerRef = this.completer;
        if (completerRef != null) {

            SettableFutureBase completer = completerRef.future;
            boolean success = completer.set(token);

            // The references are cleared only when set succeeds; after a failed set they stay for
            // finalize.
            if (success) {
                this.tag = null;
                this.completer = null;
                this.sessionFuture = null;
            }
        }
    }

    //
    // Override Object methods
    //

    @Override
    public final void finalize() {
        // On collection, an unfinished completer fails with a FutureFailure. If no token ever
        // came, the session future is completed with null.
        CompleterRef completerRef = this.completer;
        if (completerRef != null) {
            SettableFutureBase completer = completerRef.future;
            if (!completer.isDone()) {
                completer.setException(new FutureFailure("The completer object was garbage collected - this future would otherwise never complete. The tag was: " + this.tag, (byte) 2));
            }
        }

        if (!this.completed) {
            SettableFutureBase sessionFuture = this.sessionFuture;
            if (sessionFuture != null) {
                sessionFuture.set(null);
            }
        }
    }
}

/*
 * An AsyncTimeout that closes its socket when the timeout fires and builds SocketTimeoutExceptions
 * for timed-out operations.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public final class SocketCloser extends AsyncTimeout {
    public final Socket socket;

    public SocketCloser(Socket socket) {
        this.socket = socket;
    }

    @Override
    public final void timedOut() {
        Socket socket = this.socket;
        try {
            // Closing is what aborts any read or write still blocked on the socket.
            socket.close();
        } catch (Exception e) {
            // Ordinary failures to close are logged, not thrown, so the timeout path never throws
            // for them.
            OkioStreams.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        } catch (AssertionError e) {
            // An AssertionError is swallowed only if it has a cause and a message containing
            // "getsockname failed"; any other one is rethrown.
            Throwable cause = e.getCause();
            if (cause == null) {
                throw e;
            }
            String message = e.getMessage();
            if (!(message != null ? StringFunctions.containsSequence("getsockname failed", message) : false)) {
                throw e;
            }

            OkioStreams.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        }
    }

    public final IOException newTimeoutException(IOException cause) {
        SocketTimeoutException socketTimeoutException = new SocketTimeoutException("timeout");
        // The cause is optional; a null cause leaves the timeout exception without one.
        if (cause != null) {
            socketTimeoutException.initCause(cause);
        }
        return socketTimeoutException;
    }
}

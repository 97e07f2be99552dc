/*
 * Runs the read loop of a framed connection: the first frame must be the settings preface, and
 * further frames are read until readFrame returns false. Each way out terminates the connection
 * with its own pair of codes and closes the reader before it returns or rethrows.
 */
package unnamed;

import java.io.IOException;

public final class ConnectionReader implements Producer {
    public final FrameReader reader;
    public final ConnectionSettings settings;

    public ConnectionReader(ConnectionSettings s, FrameReader r) {
        this.settings = s;
        this.reader = r;
    }

    @Override
    public final Object produce() {
        ConnectionSettings connection = this.settings;
        FrameReader frameReader = this.reader;
        try {
            if (!frameReader.readFrame(true, this)) {
                throw new IOException("Required SETTINGS preface not received");
            }
            while (frameReader.readFrame(false, this)) {
            }
        } catch (IOException e) {
            // An I/O failure, including a missing preface, is reported with codes (2, 2) and the
            // exception, and it ends the loop with a normal return instead of a throw.
            connection.terminate(2, 2, e);
            ParseUtil.closeQuietly(frameReader);
            return ModeSwitch.MODE_18;
        } catch (Throwable t) {
            // Any other throwable terminates with codes (3, 3), closes the reader and is rethrown
            // to the caller.
            connection.terminate(3, 3, null);
            ParseUtil.closeQuietly(frameReader);
            throw t;
        }
        // A clean end of the stream terminates with codes (1, 9).
        connection.terminate(1, 9, null);
        ParseUtil.closeQuietly(frameReader);
        return ModeSwitch.MODE_18;
    }
}

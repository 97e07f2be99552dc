/*
 * Callbacks for a session identified by a long id: its close, connection success or error with
 * stats and status, and received data with a binary flag.
 */
package org.ixnonor;

import java.nio.ByteBuffer;

public interface Observer {
    void onClose(long session);

    void onConnect(long session, ConnectionStats[] stats, int status);

    void onConnectError(long session, ConnectionStats[] stats, int status);

    void onReceive(long session, ByteBuffer data, boolean binary);
}

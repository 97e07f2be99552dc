package unnamed;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.ixnonor.ConnectionStats;

/**
 * The connection the engine's services run on: its state, its counters and the handlers that
 * the services register for the packet schemas they receive. The transport that subclasses it
 * opens the socket and sends.
 */
public abstract class ServiceConfig {

    /**
     * Guards connected.
     */
    public final Object lock = new Object();
    public boolean connected;
    public volatile int state;
    public volatile ConnectionResource resource;
    public volatile ConnectionStats connectionStats;
    public volatile ServerAddress proxy;
    public final AtomicInteger connectCount = new AtomicInteger(0);
    private final HashMap<UUID, BinaryPacketHandler> handlers = new HashMap<>();

    /**
     * Packets of the codec's schema go to the handler; a later handler for the same schema
     * replaces the earlier one.
     */
    public final void addHandler(BaseCodec codec, BinaryPacketHandler handler) {
        synchronized (this.handlers) {
            this.handlers.put(codec.schemaId, handler);
        }
    }

    /**
     * Hands a received packet to the handler of its schema. Returns false when none is registered.
     */
    public final boolean dispatch(BinaryPacketIQ packet) {
        BinaryPacketHandler handler;
        synchronized (this.handlers) {
            handler = this.handlers.get(packet.type.schemaId);
        }
        if (handler == null) {
            return false;
        }
        handler.handlePacket(packet);
        return true;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Marks the connection up or down; each time it comes up counts as one connect.
     */
    public final void setConnected(boolean connected) {
        synchronized (this.lock) {
            if (connected && !this.connected) {
                this.connectCount.incrementAndGet();
            }
            this.connected = connected;
        }
    }

    public abstract ConnectionInfo getConnectionInfo(boolean flush);

    public abstract ConnectionErrors getConnectionErrors(boolean flush);

    /**
     * Writes one serialized packet; false when the connection can't take it.
     */
    public abstract boolean send(byte[] data);

    public abstract void close();
}

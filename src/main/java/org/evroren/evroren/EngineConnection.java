package org.evroren.evroren;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.util.UUID;

import c.a.a.q.d;
import unnamed.ActionDispatcher;
import unnamed.BaseCodec;
import unnamed.BinaryPacketIQ;
import unnamed.ConnectionErrors;
import unnamed.ConnectionInfo;
import unnamed.ProtocolHelper;
import unnamed.ServiceConfig;

/**
 * The app core's connection: its services' packets go to the server on the engine's connection,
 * which the engine hands to its extension factory when it is configured. A packet travels as an
 * IQ whose child holds it in base64; the server's answers come back the same way, are read with
 * the codec of their schema and go to the handler registered for it.
 */
public final class EngineConnection extends ServiceConfig implements ServiceExtensionFactory {

    private static final String LOG_TAG = "EngineConnection";
    public static final String ELEMENT = "packet";
    public static final String NAMESPACE = "urn:evroren:packet";

    private final ActionDispatcher dispatcher;
    private volatile c.a.a.m connection;

    /**
     * The connection of the core whose codecs are registered with the dispatcher; the engine
     * configured next hands it its connection.
     */
    public EngineConnection(ActionDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        EvrorenImpl.serviceExtensionFactory = this;
    }

    /**
     * The engine's connection is made: the answers that carry a packet are read from it. The
     * engine gets no service of its own from here.
     */
    @Override
    public EvrorenService create(EvrorenImpl evroren, c.a.a.m connection) {
        this.connection = connection;
        connection.a(packet -> receive(((d) packet).getChildElementXML()), packet -> packet instanceof d
                && ((d) packet).getType() == d.Type.RESULT && String.valueOf(((d) packet).getChildElementXML()).contains(NAMESPACE));
        return null;
    }

    @Override
    public ConnectionInfo getConnectionInfo(boolean flush) {
        return null;
    }

    @Override
    public ConnectionErrors getConnectionErrors(boolean flush) {
        return null;
    }

    /**
     * Sends the packet to the server; false when the engine has no open connection.
     */
    @Override
    public boolean send(byte[] data) {
        c.a.a.m current = this.connection;
        if (current == null || !current.h()) {
            return false;
        }
        String payload = Base64.encodeToString(data, Base64.NO_WRAP);
        d iq = new d() {
            @Override
            public String getChildElementXML() {
                return "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\">" + payload + "</" + ELEMENT + ">";
            }
        };
        iq.setType(d.Type.SET);
        try {
            current.c(iq);
            return true;
        } catch (Exception exception) {
            Log.w(LOG_TAG, "Packet not sent: " + exception.getMessage());
            return false;
        }
    }

    /**
     * Reads the packet of an answer (its schema id and version, then the record that its codec
     * reads) and hands it to the handler of its schema.
     */
    private void receive(String childXml) {
        String payload = childXml.substring(childXml.indexOf('>') + 1, childXml.lastIndexOf('<')).trim();
        try {
            ProtocolHelper reader = new ProtocolHelper(new ByteArrayInputStream(Base64.decode(payload, Base64.DEFAULT)));
            UUID schemaId = reader.readUUID();
            int version = reader.readVarInt();
            BaseCodec codec = this.dispatcher.findByIdentifier(version, schemaId);
            if (codec == null || !dispatch((BinaryPacketIQ) codec.read(this.dispatcher, reader))) {
                Log.w(LOG_TAG, "No handler for the packet of schema " + schemaId + " version " + version);
            }
        } catch (RuntimeException exception) {
            Log.w(LOG_TAG, "Bad packet: " + exception);
        }
    }

    @Override
    public void close() {
        setConnected(false);
    }
}

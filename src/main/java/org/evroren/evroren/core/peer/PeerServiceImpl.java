package org.evroren.evroren.core.peer;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.EvrorenServiceImpl;
import org.evroren.evroren.EvrorenTypes;
import org.evroren.evroren.PeerService;
import org.evroren.evroren.util.Logger;

import c.a.a.m;
import c.a.a.o;
import c.a.a.q.d;
import c.a.a.q.e;

/**
 * The engine's peer service: a request (get or set IQ) that a peer sends and that no provider of
 * the engine reads is answered with a service-unavailable error, so that the peer doesn't wait; a
 * message that a peer sends goes to the listeners.
 */
public class PeerServiceImpl extends EvrorenServiceImpl implements PeerService {
    private static final String LOG_TAG = "PeerServiceImpl";

    public PeerServiceImpl(EvrorenImpl evrorenImpl, m connection) {

        super(evrorenImpl, connection, EvrorenTypes.ServiceType.PEER_SERVICE, new PeerServiceConfiguration());
    }

    @Override
    public void onConfigure() {

        connection.a(packet -> {
            d request = (d) packet;
            d answer = new d.Raw(null);
            answer.setPacketID(request.getPacketID());
            answer.setType(d.Type.ERROR);
            answer.setErrorCondition("service-unavailable");
            answer.setFrom(request.getTo());
            answer.setTo(request.getFrom());
            requestCount.incrementAndGet();
            try {
                connection.c(answer);
            } catch (o exception) {
                errorCount.incrementAndGet();
                Logger.error(LOG_TAG, "Send error answer failed ", new Object[]{exception.getMessage()});
            }
        }, packet -> packet instanceof d.Raw
                && (((d) packet).getType() == d.Type.GET || ((d) packet).getType() == d.Type.SET));

        connection.a(packet -> {
            e message = (e) packet;
            requestCount.incrementAndGet();
            for (Listener listener : listeners) {
                if (listener instanceof PeerServiceListener) {
                    ((PeerServiceListener) listener).onMessage(message.getFrom(), message.getBody());
                }
            }
        }, packet -> packet instanceof e && ((e) packet).getBody() != null);
    }
}

package c.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import c.a.a.q.d;
import standin.StandInServer;

/** The connection signs in to the server stand-in, and pings round-trip to the server and to a peer. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    /** A ping IQ (urn:xmpp:ping). */
    static class PingIQ extends d {
        @Override
        public String getChildElementXML() {
            return "<ping xmlns=\"urn:xmpp:ping\"/>";
        }
    }

    private static m signIn(String user, String resource) throws Exception {
        n params = new n(RuntimeEnvironment.getApplication(), true, "ws.messaging.example", 443,
                "messaging.example", "/evroren/server", "app", "1.0", "", "ab12");
        m connection = new m(RuntimeEnvironment.getApplication(), params, new org.ixnonor.f.b_2[0]);
        connection.j();
        connection.e("DEVICE", ("\u0000" + user + "\u0000secret").getBytes(StandardCharsets.UTF_8), resource);
        return connection;
    }

    @Test
    public void signsInAndPingsRoundTrip() throws Exception {
        StandInServer server = new StandInServer(0);
        server.startAndWait();
        // The engine's own reply time (EvrorenImpl sets it), so a loaded machine still answers in time.
        k.c(30 * 1000);
        System.setProperty(m.SERVER_SETTING, "ws://127.0.0.1:" + server.getPort() + "/evroren/server");
        try {
            m alice = signIn("alice", "phone");
            m bob = signIn("bob", "tablet");
            assertEquals("alice@messaging.example/phone", alice.g());

            // Bob answers each ping as the engine does: a result with the ping's id, back to its sender.
            bob.a(packet -> {
                d pong = new d.Raw(null);
                pong.setPacketID(packet.getPacketID());
                pong.setType(d.Type.RESULT);
                pong.setFrom(packet.getTo());
                pong.setTo(packet.getFrom());
                try {
                    bob.c(pong);
                } catch (o ignored) {
                }
            }, packet -> packet instanceof d && ((d) packet).getType() == d.Type.GET);

            PingIQ toServer = new PingIQ();
            toServer.setTo("messaging.example");
            assertEquals(d.Type.RESULT, alice.d(toServer).getType());

            PingIQ toPeer = new PingIQ();
            toPeer.setTo("bob@messaging.example");
            d pong = alice.d(toPeer);
            assertEquals("bob@messaging.example/tablet", pong.getFrom());
            assertNotNull(pong.getPacketID());
            alice.a();
            bob.a();
        } finally {
            System.clearProperty(m.SERVER_SETTING);
            server.stop(1000);
        }
    }
}

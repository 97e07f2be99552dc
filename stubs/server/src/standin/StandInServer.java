/*
 * Stand-in for the messaging server, which can't be had: a small WebSocket server on the loopback
 * address for running the app and its tests on this machine. It speaks what the connection
 * classes (c.a.a.m) speak: XMPP-style stanzas, one XML element in each WebSocket text frame
 * (open, features, auth, success, failure, iq, message, close). It signs clients in with the
 * SASL mechanisms DEVICE (authzid NUL user NUL secret; a user's first sign-in registers its
 * secret) and XOAUTH2 (user=U ^A auth=Bearer TOKEN ^A ^A; the token is the user's secret), binds
 * a resource, answers pings (urn:xmpp:ping), stores and serves twincodes (urn:evroren:twincode),
 * hands an invocation of a twincode (a set with an action) to a signed-in client of its owner,
 * relays IQs and messages between signed-in clients, and answers the app core's binary packets
 * (urn:evroren:packet: feedback reports, the deletion of the account's backups, a restored account's proof, a
 * room's members, which it knows from the binds of the room's owner, and their permissions, and
 * the commands of a room, whose side it holds), and keeps the images put on it under their ids and
 * kinds, which it gives to whoever asks. Nothing is kept after it stops.
 *
 * Start: mvn -q -B test-compile exec:java -Dexec.mainClass=standin.StandInServer
 *            -Dexec.classpathScope=test -Devroren.standin.port=5280
 * then run the app with the system property evroren.server=ws://127.0.0.1:5280/evroren/server
 * (the FAQ is served on the next port, the default of the setting evroren.faq).
 */
package standin;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedSelectorException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * The server stand-in: signs clients in, serves pings and twincodes, relays stanzas.
 */
public class StandInServer extends WebSocketServer {
    static final String FRAMING_NS = "urn:ietf:params:xml:ns:xmpp-framing";
    static final String STREAMS_NS = "http://etherx.jabber.org/streams";
    static final String SASL_NS = "urn:ietf:params:xml:ns:xmpp-sasl";
    static final String BIND_NS = "urn:ietf:params:xml:ns:xmpp-bind";
    static final String STANZAS_NS = "urn:ietf:params:xml:ns:xmpp-stanzas";
    static final String PING_NS = "urn:xmpp:ping";
    static final String TWINCODE_NS = "urn:evroren:twincode";
    static final String PACKET_NS = "urn:evroren:packet";
    // The schemas of the app core's packets: its requests, and the answers that it reads.
    static final UUID FEEDBACK = UUID.fromString("b3ed091a-4db9-4c9b-9501-65f11811738b");
    static final UUID DELETE_BACKUPS = UUID.fromString("c7ee6d07-09fd-4cf9-a749-eb0efaab2a28");
    static final UUID AUTHENTICATE = UUID.fromString("418bb825-f7a6-43f3-9796-4ab2470a4337");
    static final UUID MANAGEMENT_RESULT = UUID.fromString("0b4f2a47-6c1e-4d3b-9a85-3e7d1c9f6b20");
    static final UUID ACCOUNT_RESULT = UUID.fromString("f3a81c55-2e07-4b9d-8c61-5d94e2b7a03e");
    static final UUID COMMIT_RESTORE = UUID.fromString("6f1d2c8e-5b47-4a93-8e20-c4a7b9d13f65");
    static final UUID COMMIT_RESULT = UUID.fromString("d2847b1c-93e5-4f0a-b6c8-1e5a7f3d9042");
    static final UUID SET_PERMISSIONS = UUID.fromString("e78731fc-d181-3f70-9b0e-038a7c27dcca");
    static final UUID SESSION_RESULT = UUID.fromString("b78118f5-55d1-3dd8-86d4-ee883eccf009");
    static final UUID GET_SUBSCRIPTION = UUID.fromString("cb558962-8316-4042-b70b-f28ebe3207f0");
    static final UUID CANCEL_FEATURE = UUID.fromString("6587dddb-6274-4cf3-8cb6-932944af0d61");
    static final UUID SUBSCRIBE_FEATURE = UUID.fromString("9e244480-9a03-4372-95e8-e0e066e9e781");
    static final UUID SUBSCRIPTION = UUID.fromString("2b9e6c41-7d05-4f3a-a8e2-5c1f0d7b9a63");

    /** State of one client's stream. */
    static final class Session {
        String domain = "localhost";
        String user;
        String jid;
    }

    /** A stored twincode: its owner and attributes. */
    static final class Twincode {
        final String owner;
        final Map<String, String> attributes;

        Twincode(String owner, Map<String, String> attributes) {
            this.owner = owner;
            this.attributes = attributes;
        }
    }

    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    /** The restores committed, in order: a restore's commit id is its number. */
    public final java.util.List<String> restoreCommits = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, WebSocket> sessions = new ConcurrentHashMap<>();
    private final Map<String, Twincode> twincodes = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    /**
     * A stand-in on 127.0.0.1 at this port (0: any free port, see getPort after start).
     */
    public StandInServer(int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        setReuseAddr(true);
    }

    /**
     * Starts the server and waits until it listens.
     */
    public void startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("stand-in server did not start");
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("evroren.standin.port", 5280);
        StandInServer server = new StandInServer(port);
        server.startAndWait();
        System.out.println("Stand-in server on ws://127.0.0.1:" + server.getPort() + "/evroren/server");
        FaqStandIn faq = new FaqStandIn(server.getPort() + 1, java.nio.file.Paths.get("stubs/server/faq-app.json"));
        System.out.println("FAQ on " + faq.getUrl());
        Thread.currentThread().join();
    }

    /**
     * Java-WebSocket's selector loses the write of a frame sent while it ends the write of the
     * one before (its doWrite sets the key back to reads after the send asked for a write): the
     * frame waits for the next send. A connection that still holds frames is asked to write again.
     */
    private final ScheduledExecutorService flusher = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "stand-in-flusher");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void onStart() {
        flusher.scheduleWithFixedDelay(() -> getConnections().stream().filter(WebSocket::hasBufferedData).forEach(this::onWriteDemand),
                20, 20, TimeUnit.MILLISECONDS);
        started.countDown();
    }

    @Override
    public void stop(int timeout, String closeMessage) throws InterruptedException {
        flusher.shutdownNow();
        try {
            super.stop(timeout, closeMessage);
        } catch (ClosedSelectorException ended) {
            // The server's thread has already ended and closed its selector: nothing is left to stop.
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(new Session());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session session = conn.getAttachment();
        if (session != null && session.jid != null) {
            sessions.remove(session.jid, conn);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception exception) {
        System.err.println("stand-in server: " + exception);
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        // Stanzas come in text frames only.
        conn.close(1003, "text frames only");
    }

    @Override
    public void onMessage(WebSocket conn, String frame) {
        Session session = conn.getAttachment();
        Element element;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(frame)));
            element = document.getDocumentElement();
        } catch (Exception exception) {
            conn.close(1007, "not XML");
            return;
        }
        switch (element.getLocalName()) {
            case "open":
                onOpenStream(conn, session, element);
                break;
            case "auth":
                onAuth(conn, session, element);
                break;
            case "iq":
                onIq(conn, session, element);
                break;
            case "message":
                if (session.jid != null) {
                    element.setAttribute("from", session.jid);
                    route(element);
                }
                break;
            case "close":
                conn.send("<close xmlns=\"" + FRAMING_NS + "\"/>");
                conn.close();
                break;
            default:
                conn.close(1008, "unknown element");
        }
    }

    private void onOpenStream(WebSocket conn, Session session, Element open) {
        String to = open.getAttribute("to");
        if (!to.isEmpty()) {
            session.domain = to;
        }
        conn.send("<open xmlns=\"" + FRAMING_NS + "\" from=\"" + escape(session.domain) + "\" id=\""
                + UUID.randomUUID() + "\" version=\"1.0\"/>");
        if (session.user == null) {
            conn.send("<features xmlns=\"" + STREAMS_NS + "\"><mechanisms xmlns=\"" + SASL_NS + "\">"
                    + "<mechanism>DEVICE</mechanism><mechanism>XOAUTH2</mechanism></mechanisms></features>");
        } else {
            conn.send("<features xmlns=\"" + STREAMS_NS + "\"><bind xmlns=\"" + BIND_NS + "\"/></features>");
        }
    }

    private void onAuth(WebSocket conn, Session session, Element auth) {
        String mechanism = auth.getAttribute("mechanism");
        String text = auth.getTextContent().trim();
        String payload;
        try {
            payload = "=".equals(text) ? "" : new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException exception) {
            conn.send(failure("incorrect-encoding"));
            return;
        }
        String user = null;
        String secret = null;
        if ("DEVICE".equals(mechanism)) {
            String[] parts = payload.split("\u0000", -1);
            if (parts.length == 3) {
                user = parts[1];
                secret = parts[2];
                if (!user.isEmpty() && !secret.isEmpty()) {
                    secrets.putIfAbsent(user, secret);
                }
            }
        } else if ("XOAUTH2".equals(mechanism)) {
            for (String part : payload.split("\u0001")) {
                if (part.startsWith("user=")) {
                    user = part.substring(5);
                } else if (part.startsWith("auth=Bearer ")) {
                    secret = part.substring(12);
                }
            }
        } else {
            conn.send(failure("invalid-mechanism"));
            return;
        }
        if (user == null || user.isEmpty() || secret == null || !secret.equals(secrets.get(user))) {
            conn.send(failure("not-authorized"));
            return;
        }
        session.user = user;
        conn.send("<success xmlns=\"" + SASL_NS + "\"/>");
    }

    private static String failure(String condition) {
        return "<failure xmlns=\"" + SASL_NS + "\"><" + condition + "/></failure>";
    }

    private void onIq(WebSocket conn, Session session, Element iq) {
        if (session.user == null) {
            conn.close(1008, "not signed in");
            return;
        }
        String id = iq.getAttribute("id");
        String type = iq.getAttribute("type");
        Element child = firstChild(iq);
        if (session.jid == null) {
            if (child == null || !"bind".equals(child.getLocalName()) || !BIND_NS.equals(child.getNamespaceURI())) {
                conn.send(error(id, session.domain, null, "not-authorized"));
                return;
            }
            Element resourceElement = firstChild(child);
            String resource = resourceElement == null ? "" : resourceElement.getTextContent().trim();
            if (resource.isEmpty()) {
                resource = UUID.randomUUID().toString();
            }
            session.jid = session.user + "@" + session.domain + "/" + resource;
            WebSocket previous = sessions.put(session.jid, conn);
            if (previous != null && previous != conn) {
                previous.close(1000, "replaced");
            }
            conn.send("<iq id=\"" + escape(id) + "\" type=\"result\"><bind xmlns=\"" + BIND_NS + "\"><jid>"
                    + escape(session.jid) + "</jid></bind></iq>");
            return;
        }
        iq.setAttribute("from", session.jid);
        String to = iq.getAttribute("to");
        if (!to.isEmpty() && !to.equals(session.domain)) {
            if (!route(iq) && ("get".equals(type) || "set".equals(type))) {
                conn.send(error(id, to, session.jid, "service-unavailable"));
            }
            return;
        }
        if (!"get".equals(type) && !"set".equals(type)) {
            return;
        }
        if (child != null && "ping".equals(child.getLocalName()) && PING_NS.equals(child.getNamespaceURI())) {
            conn.send(result(id, session, null));
        } else if (child != null && "packet".equals(child.getLocalName()) && PACKET_NS.equals(child.getNamespaceURI())) {
            onPacket(conn, session, id, child.getTextContent().trim());
        } else if (child != null && "twincode".equals(child.getLocalName()) && TWINCODE_NS.equals(child.getNamespaceURI())) {
            if (child.getAttribute("action").startsWith("invitation::") && "set".equals(type)) {
                onInvitationCode(conn, session, id, child);
            } else if (!child.getAttribute("action").isEmpty() && "set".equals(type)) {
                onInvoke(conn, session, id, iq, child);
            } else {
                onTwincode(conn, session, id, type, child);
            }
        } else {
            conn.send(error(id, session.domain, session.jid, "service-unavailable"));
        }
    }

    /**
     * Twincodes: a set without id stores a new one and gives its id; a set with an id replaces the
     * attributes of the sender's own twincode; a get gives a twincode's attributes.
     */
    private void onTwincode(WebSocket conn, Session session, String id, String type, Element request) {
        String owner = session.user + "@" + session.domain;
        String twincodeId = request.getAttribute("id");
        Twincode twincode = twincodeId.isEmpty() ? null : twincodes.get(twincodeId);
        if ("set".equals(type)) {
            Map<String, String> attributes = new LinkedHashMap<>();
            NodeList children = request.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                if (node instanceof Element && "attribute".equals(node.getLocalName())) {
                    attributes.put(((Element) node).getAttribute("name"), node.getTextContent());
                }
            }
            if (twincodeId.isEmpty()) {
                twincodeId = UUID.randomUUID().toString();
            } else if (twincode == null) {
                conn.send(error(id, session.domain, session.jid, "item-not-found"));
                return;
            } else if (!twincode.owner.equals(owner)) {
                conn.send(error(id, session.domain, session.jid, "forbidden"));
                return;
            }
            twincodes.put(twincodeId, new Twincode(owner, attributes));
            conn.send(result(id, session, "<twincode xmlns=\"" + TWINCODE_NS + "\" id=\"" + escape(twincodeId) + "\"/>"));
            return;
        }
        if (twincode == null) {
            conn.send(error(id, session.domain, session.jid, "item-not-found"));
            return;
        }
        StringBuilder sb = new StringBuilder("<twincode xmlns=\"" + TWINCODE_NS + "\" id=\"" + escape(twincodeId) + "\">");
        for (Map.Entry<String, String> attribute : twincode.attributes.entrySet()) {
            sb.append("<attribute name=\"").append(escape(attribute.getKey())).append("\">")
                    .append(escape(attribute.getValue())).append("</attribute>");
        }
        sb.append("</twincode>");
        conn.send(result(id, session, sb.toString()));
    }

    /**
     * An invocation (a twincode set with an "action" attribute, our own id) goes to a client of the
     * twincode's owner, whose answer comes back to the sender through the relay.
     */
    private void onInvoke(WebSocket conn, Session session, String id, Element iq, Element request) {
        Twincode twincode = twincodes.get(request.getAttribute("id"));
        if (twincode == null) {
            conn.send(error(id, session.domain, session.jid, "item-not-found"));
            return;
        }
        if ("pair::bind".equals(request.getAttribute("action")) && onRoomBind(session.user + "@" + session.domain, request)) {
            // The owner binds his own twincode to his room: no other client to hand it to.
            conn.send(result(id, session, "<twincode xmlns=\"" + TWINCODE_NS + "\" id=\"" + UUID.randomUUID() + "\"/>"));
            return;
        }
        iq.setAttribute("to", twincode.owner);
        if (!route(iq)) {
            conn.send(error(id, session.domain, session.jid, "service-unavailable"));
        }
    }

    /**
     * Sends the stanza to the client with that full address, or to one client of that bare address
     * other than the sender.
     */
    private boolean route(Element stanza) {
        String to = stanza.getAttribute("to");
        WebSocket target = sessions.get(to);
        if (target == null && to.indexOf('/') < 0) {
            for (Map.Entry<String, WebSocket> entry : sessions.entrySet()) {
                if (entry.getKey().startsWith(to + "/") && !entry.getKey().equals(stanza.getAttribute("from"))) {
                    target = entry.getValue();
                    break;
                }
            }
        }
        if (target == null || !target.isOpen()) {
            return false;
        }
        target.send(serialize(stanza));
        return true;
    }

    private static String result(String id, Session session, String child) {
        return "<iq id=\"" + escape(id) + "\" from=\"" + escape(session.domain) + "\" to=\"" + escape(session.jid)
                + "\" type=\"result\">" + (child == null ? "" : child) + "</iq>";
    }

    private static String error(String id, String from, String to, String condition) {
        return "<iq id=\"" + escape(id) + "\" from=\"" + escape(from) + "\""
                + (to == null ? "" : " to=\"" + escape(to) + "\"") + " type=\"error\"><error type=\"cancel\"><"
                + condition + " xmlns=\"" + STANZAS_NS + "\"/></error></iq>";
    }

    private static Element firstChild(Element element) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String serialize(Element element) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(element), new StreamResult(writer));
            return writer.toString();
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The invitation codes: each code to the id of the twincode that it names. */
    private final Map<String, String> invitationCodes = new ConcurrentHashMap<>();

    /**
     * Invitation codes ("invitation::create" and "invitation::get": our own actions): a create
     * gives a new six-character code (digits and capitals) for the sender's own twincode, a get
     * gives the id of the twincode that the code (the request's id) names.
     */
    private void onInvitationCode(WebSocket conn, Session session, String id, Element request) {
        String key = request.getAttribute("id");
        if ("invitation::create".equals(request.getAttribute("action"))) {
            Twincode twincode = twincodes.get(key);
            if (twincode == null || !twincode.owner.equals(session.user + "@" + session.domain)) {
                conn.send(error(id, session.domain, session.jid, "item-not-found"));
                return;
            }
            String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            java.security.SecureRandom random = new java.security.SecureRandom();
            String code;
            do {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
                }
                code = sb.toString();
            } while (invitationCodes.putIfAbsent(code, key) != null);
            key = code;
        } else {
            key = invitationCodes.get(key);
            if (key == null) {
                conn.send(error(id, session.domain, session.jid, "item-not-found"));
                return;
            }
        }
        conn.send(result(id, session, "<twincode xmlns=\"" + TWINCODE_NS + "\" id=\"" + escape(key) + "\"/>"));
    }

    /**
     * The accounts' subscriptions (status, merchant, product, validation and expiration dates):
     * none until a test's own call adds a purchase, or a store's purchase is subscribed
     * (SUBSCRIBE_FEATURE); status 1 runs, 5 is ended (CANCEL_FEATURE).
     */
    private final Map<String, Object[]> subscriptions = new ConcurrentHashMap<>();

    /** A test's own purchase: the account holds the product, bought from the merchant. */
    public void addSubscription(String user, int merchant, String productId, long validationDate, long expirationDate) {
        subscriptions.put(user, new Object[]{1, merchant, productId, validationDate, expirationDate});
    }

    /** The status of the account's subscription, null when it holds none. */
    public Integer subscriptionStatus(String user) {
        Object[] plan = subscriptions.get(user);
        return plan == null ? null : (Integer) plan[0];
    }

    /** The feedback reports received: the sender, then the report's title, version, text and details. */
    public final java.util.List<String[]> feedbackReports = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * A packet of the app core (its schema id, version and request id, then its fields, in
     * zig-zag var-ints and length-prefixed UTF-8): a feedback report is kept; the deletion of the
     * account's backups has none to delete, since the backups are files on the device that no
     * request sends here. A restore's authentication (the account,
     * a digest and its HMAC-SHA256 under the account's secret) is checked against the secret that
     * the account signed in with, and so is its commit, which gets a commit id. Each gets its answer packet; a schema
     * that the stand-in doesn't serve gets an error.
     */
    private void onPacket(WebSocket conn, Session session, String id, String payload) {
        java.io.ByteArrayOutputStream answer = new java.io.ByteArrayOutputStream();
        try {
            java.io.ByteArrayInputStream in = new java.io.ByteArrayInputStream(Base64.getDecoder().decode(payload));
            long least = readVarLong(in);
            UUID schema = new UUID(readVarLong(in), least);
            readVarLong(in);
            long requestId = readVarLong(in);
            if (FEEDBACK.equals(schema)) {
                feedbackReports.add(new String[]{session.user, readString(in), readString(in), readString(in), readString(in)});
                writeHeader(answer, MANAGEMENT_RESULT, requestId);
            } else if (DELETE_BACKUPS.equals(schema)) {
                writeHeader(answer, ACCOUNT_RESULT, requestId);
            } else if (AUTHENTICATE.equals(schema) || COMMIT_RESTORE.equals(schema)) {
                readVarLong(in);
                String user = readString(in);
                String secret = secrets.get(user);
                byte[] digest = Base64.getDecoder().decode(readString(in));
                byte[] proof = Base64.getDecoder().decode(readString(in));
                // The error codes: 6, the account is unknown; 13, the proof is refused.
                int errorCode = secret == null ? 6 : java.security.MessageDigest.isEqual(hmac(secret, digest), proof) ? 0 : 13;
                if (AUTHENTICATE.equals(schema)) {
                    writeHeader(answer, ACCOUNT_RESULT, requestId, errorCode);
                } else {
                    // A proven restore is committed: its answer carries the commit's id.
                    if (errorCode == 0) {
                        restoreCommits.add(user);
                    }
                    writeHeader(answer, COMMIT_RESULT, requestId, errorCode);
                    writeVarLong(answer, errorCode == 0 ? restoreCommits.size() : 0);
                }
            } else if (GET_SUBSCRIPTION.equals(schema)) {
                Object[] plan = subscriptions.get(session.user);
                // The error code 6: the account holds no subscription.
                writeHeader(answer, plan == null ? ACCOUNT_RESULT : SUBSCRIPTION, requestId, plan == null ? 6 : 0);
                if (plan != null) {
                    // Its status, merchant, product, features, identifier and dates.
                    writeVarLong(answer, (Integer) plan[0]);
                    writeVarLong(answer, (Integer) plan[1]);
                    for (String text : new String[]{(String) plan[2], "", ""}) {
                        writeVarLong(answer, text.getBytes(StandardCharsets.UTF_8).length);
                        answer.write(text.getBytes(StandardCharsets.UTF_8));
                    }
                    writeVarLong(answer, (Long) plan[3]);
                    writeVarLong(answer, (Long) plan[4]);
                    writeVarLong(answer, 0);
                }
            } else if (SUBSCRIBE_FEATURE.equals(schema)) {
                readVarLong(in);
                int plan = Integer.parseInt(readString(in));
                String productId = readString(in);
                // The store's receipt and transaction: the stand-in knows no store to ask, and refuses
                // a purchase without them (13); the plan runs a year, six months or a month.
                boolean receipt = !readString(in).isEmpty() && !readString(in).isEmpty();
                if (receipt) {
                    long now = System.currentTimeMillis();
                    subscriptions.put(session.user, new Object[]{1, 1, productId, now, now + (plan == 1 ? 365L : plan == 2 ? 182L : 30L) * 86400000L});
                }
                writeHeader(answer, ACCOUNT_RESULT, requestId, receipt ? 0 : 13);
            } else if (CANCEL_FEATURE.equals(schema)) {
                readVarLong(in);
                Object[] plan = subscriptions.get(session.user);
                boolean held = plan != null && plan[2].equals(readString(in));
                if (held) {
                    plan[0] = 5;
                }
                writeHeader(answer, ACCOUNT_RESULT, requestId, held ? 0 : 6);
            } else if (SET_PERMISSIONS.equals(schema)) {
                writeHeader(answer, SESSION_RESULT, requestId, onSetPermissions(in));
            } else if (ROOM_MEMBERS.equals(schema)) {
                writeRoomMembers(answer, requestId, in);
            } else if (ROOM_COMMAND.equals(schema)) {
                onRoomCommand(in, requestId, answer);
            } else if (PUT_IMAGE.equals(schema)) {
                onPutImage(in, requestId, answer);
            } else if (GET_IMAGE.equals(schema)) {
                if (!onGetImage(in, requestId, answer)) {
                    conn.send(error(id, session.domain, session.jid, "item-not-found"));
                    return;
                }
            } else {
                conn.send(error(id, session.domain, session.jid, "feature-not-implemented"));
                return;
            }
        } catch (RuntimeException | java.io.IOException exception) {
            conn.send(error(id, session.domain, session.jid, "bad-request"));
            return;
        }
        conn.send(result(id, session, "<packet xmlns=\"" + PACKET_NS + "\">"
                + Base64.getEncoder().encodeToString(answer.toByteArray()) + "</packet>"));
    }

    // The room side (our own ids): a member's request of a room's members, and its answer.
    static final UUID ROOM_MEMBERS = UUID.fromString("5e0c7a12-8d3b-4f6e-a2c9-71b4d8e3f056");
    static final UUID ROOM_MEMBER_LIST = UUID.fromString("c41f9b6d-2a7e-4c85-9e13-0b6d5a8f7e29");

    /** The members of each room (a twincode of class twinroom), by the room's id: their twincode ids, in the order bound. */
    private final Map<String, java.util.Set<String>> roomMembers = new ConcurrentHashMap<>();

    private static boolean isRoom(Twincode twincode) {
        String capabilities = twincode.attributes.get("capabilities");
        return capabilities != null && java.util.Arrays.asList(capabilities.split("\n")).contains("class=twinroom");
    }

    /**
     * The room side of a pair::bind: when the invoker owns the room that it names (its
     * twincodeOutboundId), the invoked twincode becomes a member of the room. Gives whether that
     * member is the owner's own twincode.
     */
    private boolean onRoomBind(String owner, Element request) {
        String roomId = null;
        NodeList children = request.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof Element && "twincodeOutboundId".equals(((Element) node).getAttribute("name"))) {
                roomId = node.getTextContent();
            }
        }
        Twincode room = roomId == null ? null : twincodes.get(roomId);
        if (room == null || !room.owner.equals(owner) || !isRoom(room)) {
            return false;
        }
        String memberId = request.getAttribute("id");
        roomMembers.computeIfAbsent(roomId, id -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>())).add(memberId);
        boolean own = twincodes.get(memberId).owner.equals(owner);
        if (own) {
            admins(roomId).add(memberId);
        }
        return own;
    }

    /**
     * The answer to the members of a room (its twincode id): its admins, then its other members; a
     * twincode that is no room gives an error (6, item not found).
     */
    private void writeRoomMembers(java.io.ByteArrayOutputStream answer, long requestId, java.io.InputStream in) throws java.io.IOException {
        long least = readVarLong(in);
        String roomId = new UUID(readVarLong(in), least).toString();
        Twincode room = twincodes.get(roomId);
        if (room == null || !isRoom(room)) {
            writeHeader(answer, ROOM_MEMBER_LIST, requestId, 6);
            return;
        }
        java.util.List<String> admins = new java.util.ArrayList<>();
        java.util.List<String> participants = new java.util.ArrayList<>();
        java.util.Set<String> members = roomMembers.getOrDefault(roomId, java.util.Collections.emptySet());
        synchronized (members) {
            for (String memberId : members) {
                (admins(roomId).contains(memberId) ? admins : participants).add(memberId);
            }
        }
        writeHeader(answer, ROOM_MEMBER_LIST, requestId);
        for (java.util.List<String> list : java.util.Arrays.asList(admins, participants)) {
            writeVarLong(answer, list.size());
            for (String memberId : list) {
                UUID uuid = UUID.fromString(memberId);
                writeVarLong(answer, uuid.getLeastSignificantBits());
                writeVarLong(answer, uuid.getMostSignificantBits());
            }
        }
    }

    /** Each room's admins among its members: at first the twincodes of its owner's account. */
    private final Map<String, java.util.Set<String>> roomAdmins = new ConcurrentHashMap<>();

    private java.util.Set<String> admins(String roomId) {
        return roomAdmins.computeIfAbsent(roomId, id -> java.util.Collections.synchronizedSet(new java.util.HashSet<>()));
    }

    /**
     * The permissions of a room's members (the room's session and twincode, then each member's
     * record: the member, the permission bits, data and signature): bit 0 keeps him a member and
     * bit 1 (the room's flag 2) makes him an admin; a record without bit 0 takes him out of the
     * room. Gives the error code: 6 for a room or a member that the room doesn't hold.
     */
    private int onSetPermissions(java.io.InputStream in) throws java.io.IOException {
        String room = readUUID(in).toString();
        readUUID(in);
        java.util.Set<String> members = roomMembers.get(room);
        java.util.Set<String> admins = admins(room);
        for (long count = readVarLong(in); count > 0; count--) {
            String member = readUUID(in).toString();
            long permission = readVarLong(in);
            // The data and the signature, each a null tag or a length and its bytes.
            for (int i = 0; i < 2; i++) {
                if (readVarLong(in) != 0 && in.skip(readVarLong(in)) < 0) {
                    throw new java.io.EOFException();
                }
            }
            if (members == null || !members.contains(member)) {
                return 6;
            }
            if ((permission & 1) == 0) {
                members.remove(member);
                admins.remove(member);
            } else if ((permission & 2) != 0) {
                admins.add(member);
            } else {
                admins.remove(member);
            }
        }
        return 0;
    }

    private static UUID readUUID(java.io.InputStream in) throws java.io.IOException {
        long least = readVarLong(in);
        return new UUID(readVarLong(in), least);
    }

    // The rooms: a command about a room, and the room's answer with its configuration.
    static final UUID ROOM_COMMAND = UUID.fromString("3e6b0f52-9d1a-4c87-b2e4-7a5c19d08f63");
    static final UUID ROOM_CONFIG_RESULT = UUID.fromString("a9a2a78b-b224-4aab-b61b-1a8ed17b80a7");

    /**
     * The configuration of each room, by the id of the room's twincode, in the layout that the app
     * reads: four levels, the invitation's id, the description, then the invitation's strings.
     */
    private final Map<String, byte[]> roomConfigs = new ConcurrentHashMap<>();

    /**
     * The room's side of a command about a room (a twincode of class twinroom): 0 asks for its
     * configuration, 1 sets its name (the name of its twincode, which its members read), 2 sets
     * the description in its configuration, which a room that has none gets. The answer carries
     * the room's configuration, when it has one; a twincode that is no room is not found.
     */
    private void onRoomCommand(java.io.InputStream in, long requestId, java.io.ByteArrayOutputStream answer) throws java.io.IOException {
        long least = readVarLong(in);
        String roomId = new UUID(readVarLong(in), least).toString();
        long command = readVarLong(in);
        Twincode room = twincodes.get(roomId);
        if (room == null || !String.valueOf(room.attributes.get("capabilities")).contains("class=twinroom")) {
            // The error code: the item is not found.
            writeHeader(answer, ROOM_CONFIG_RESULT, requestId, 6);
            writeVarLong(answer, 0);
            return;
        }
        if (command == 1) {
            room.attributes.put("name", readString(in));
        } else if (command == 2) {
            roomConfigs.put(roomId, withDescription(roomConfigs.get(roomId), readString(in)));
        }
        byte[] config = roomConfigs.get(roomId);
        writeHeader(answer, ROOM_CONFIG_RESULT, requestId);
        writeVarLong(answer, config == null ? 0 : 1);
        if (config != null) {
            answer.write(config, 0, config.length);
        }
    }

    /**
     * The room's configuration with the description in place of its own; a new one has the first
     * of each level and no invitation.
     */
    private static byte[] withDescription(byte[] config, String description) throws java.io.IOException {
        java.io.InputStream in = new java.io.ByteArrayInputStream(config != null ? config : new byte[7]);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < 4; i++) {
            writeVarLong(out, readVarLong(in));
        }
        long hasInvitation = readVarLong(in);
        writeVarLong(out, hasInvitation);
        if (hasInvitation != 0) {
            writeVarLong(out, readVarLong(in));
            writeVarLong(out, readVarLong(in));
        }
        if (readVarLong(in) != 0) {
            readString(in);
        }
        writeVarLong(out, 1);
        byte[] text = description.getBytes(StandardCharsets.UTF_8);
        writeVarLong(out, text.length);
        out.write(text, 0, text.length);
        out.write(in.readAllBytes());
        return out.toByteArray();
    }

    private static void writeHeader(java.io.ByteArrayOutputStream out, UUID schema, long requestId) {
        // The error code: success.
        writeHeader(out, schema, requestId, 0);
    }

    private static void writeHeader(java.io.ByteArrayOutputStream out, UUID schema, long requestId, int errorCode) {
        writeSchema(out, schema, requestId);
        writeVarLong(out, errorCode);
    }

    /** The answer's schema, its version and the request's id. */
    private static void writeSchema(java.io.ByteArrayOutputStream out, UUID schema, long requestId) {
        writeVarLong(out, schema.getLeastSignificantBits());
        writeVarLong(out, schema.getMostSignificantBits());
        // The schema's version.
        writeVarLong(out, 1);
        writeVarLong(out, requestId);
    }

    // The images (our own ids): a chunk of an image put here and its result, an image asked for and its bytes.
    static final UUID PUT_IMAGE = UUID.fromString("fefb6063-07f1-4bfb-aa09-86e54d1c4b01");
    static final UUID PUT_RESULT = UUID.fromString("71db3f63-8350-4d3e-b18e-40699a2b1e98");
    static final UUID GET_IMAGE = UUID.fromString("963ce195-4b37-491c-bf3e-c89dee9b721b");
    static final UUID IMAGE_CHUNK = UUID.fromString("e765698b-2da3-4a06-82b5-e3865db40d2b");

    /** The images put here, by their id and kind ("id/kind", the kind as the wire gives it). */
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    /**
     * A chunk of an image (its id, kind, time, offset and bytes) goes in at its offset; the result
     * gives the bytes that the image holds up to the chunk's end.
     */
    private void onPutImage(java.io.InputStream in, long requestId, java.io.ByteArrayOutputStream answer) throws java.io.IOException {
        String key = readUUID(in) + "/" + readVarLong(in);
        readVarLong(in);
        int offset = (int) readVarLong(in);
        byte[] chunk = in.readNBytes((int) readVarLong(in));
        images.compute(key, (imageId, image) -> {
            byte[] grown = java.util.Arrays.copyOf(image == null ? new byte[0] : image, Math.max(image == null ? 0 : image.length, offset + chunk.length));
            System.arraycopy(chunk, 0, grown, offset, chunk.length);
            return grown;
        });
        writeSchema(answer, PUT_RESULT, requestId);
        writeVarLong(answer, offset + chunk.length);
        // The result: 0, the chunk is taken.
        writeVarLong(answer, 0);
    }

    /**
     * An image asked for (its id and kind) is answered in one chunk: its size, the chunk's offset,
     * its bytes and their SHA-256. Gives false when no such image was put here.
     */
    private boolean onGetImage(java.io.InputStream in, long requestId, java.io.ByteArrayOutputStream answer) throws java.io.IOException {
        byte[] image = images.get(readUUID(in) + "/" + readVarLong(in));
        if (image == null) {
            return false;
        }
        byte[] digest;
        try {
            digest = java.security.MessageDigest.getInstance("SHA-256").digest(image);
        } catch (java.security.GeneralSecurityException exception) {
            throw new IllegalStateException(exception);
        }
        writeSchema(answer, IMAGE_CHUNK, requestId);
        writeVarLong(answer, image.length);
        writeVarLong(answer, 0);
        writeVarLong(answer, image.length);
        answer.write(image, 0, image.length);
        // The digest is a value that is there (tag 1), then its length and bytes.
        writeVarLong(answer, 1);
        writeVarLong(answer, digest.length);
        answer.write(digest, 0, digest.length);
        return true;
    }

    private static byte[] hmac(String secret, byte[] data) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data);
        } catch (java.security.GeneralSecurityException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static long readVarLong(java.io.InputStream in) throws java.io.IOException {
        long value = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            int b = in.read();
            if (b < 0) {
                throw new java.io.EOFException();
            }
            value |= (b & 127L) << shift;
            if ((b & 128) == 0) {
                return (value >>> 1) ^ -(value & 1);
            }
        }
        throw new java.io.IOException("var-int too long");
    }

    private static void writeVarLong(java.io.ByteArrayOutputStream out, long value) {
        long encoded = (value << 1) ^ (value >> 63);
        while ((encoded & ~127L) != 0) {
            out.write((int) ((encoded & 127) | 128));
            encoded >>>= 7;
        }
        out.write((int) encoded);
    }

    private static String readString(java.io.InputStream in) throws java.io.IOException {
        int length = (int) readVarLong(in);
        byte[] bytes = new byte[Math.max(length, 0)];
        if (in.read(bytes) != bytes.length && bytes.length > 0) {
            throw new java.io.EOFException();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}

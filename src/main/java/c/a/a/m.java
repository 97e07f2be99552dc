/*
 * Carries XMPP-style stanzas over a WebSocket, one element per text frame. The constructor builds
 * the ordered list of endpoints. j() tries each endpoint in turn and opens the stream, and e()
 * then signs in with SASL and binds a resource, so e() must follow a successful j(). Frames arrive
 * on the WebSocket's thread in onFrame. Stream elements go into the controls queue, which the
 * blocked j() or e() reads through nextControl. IQ answers go to the per-id collector that d()
 * waits on. Other stanzas go to the filtered packet listeners on one daemon thread. onClosed
 * resets the shared state and wakes every waiter.
 */
package c.a.a;

import android.content.Context;
import android.util.Xml;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import c.a.a.q.d;
import c.a.a.q.e;

/**
 * The connection to the server: XMPP-style stanzas over a WebSocket, one element in each text
 * frame (open, features, auth, success, failure, iq, message, close), signed in with SASL and
 * bound to a resource. The server is the one that the system property evroren.server names
 * (a ws:// or wss:// URI), else the parameters' host, else the given endpoints.
 */
public class m {
    private static final String LOG_TAG = "Connection";
    public static final String SERVER_SETTING = "evroren.server";
    /**
     * Namespaces written into the open, close, auth and bind elements; BIND_NS also tells parseIq
     * which child is a binding.
     */
    static final String FRAMING_NS = "urn:ietf:params:xml:ns:xmpp-framing";
    static final String SASL_NS = "urn:ietf:params:xml:ns:xmpp-sasl";
    static final String BIND_NS = "urn:ietf:params:xml:ns:xmpp-bind";
    static final String STANZAS_NS = "urn:ietf:params:xml:ns:xmpp-stanzas";

    private final n params;
    /**
     * Tried in insertion order by j(); the system property, when set, is the only entry.
     */
    private final List<URI> endpoints = new ArrayList<>();
    /**
     * Only endpoints built from the servers array have an entry; its value is sent as the Host
     * header, because those URIs name a literal IP address.
     */
    private final Map<URI, String> hostNames = new HashMap<>();
    private final CopyOnWriteArrayList<f> connectionListeners = new CopyOnWriteArrayList<>();
    /**
     * Each entry is {listener, filter}, and the filter may be null.
     */
    private final CopyOnWriteArrayList<Object[]> packetListeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by packet id: d() registers a queue, onPacket puts the matching answer in it, and
     * onClosed puts in an error answer.
     */
    private final ConcurrentHashMap<String, LinkedBlockingQueue<d>> collectors = new ConcurrentHashMap<>();
    /**
     * Stream elements in arrival order; j() clears it before each attempt so that a leftover close
     * cannot fail a new attempt.
     */
    private final LinkedBlockingQueue<Control> controls = new LinkedBlockingQueue<>();
    /**
     * A single thread runs listener calls one at a time in arrival order, off the WebSocket
     * thread; as a daemon it does not keep the process alive.
     */
    private final ExecutorService listenerExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "connection-listeners");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * The socket of the current attempt; onClosed compares against it to ignore closes of earlier
     * sockets.
     */
    private volatile Socket socket;
    /**
     * Replaced with the features of the stream opened in j(); e() checks requested mechanisms
     * against it.
     */
    private volatile List<String> mechanisms = new ArrayList<>();
    private volatile String user;

    /** A stream element other than a stanza: open, features, success, failure or close. */
    private static final class Control {
        final String name;
        final List<String> items;

        Control(String name, List<String> items) {
            this.name = name;
            this.items = items;
        }
    }

    /** The IQ that binds a resource, and its answer holding the full address. */
    private static final class Bind extends d {
        final String resource;
        /**
         * Null until parseIq fills it from the answer's bind text.
         */
        String jid;

        Bind(String resource) {
            this.resource = resource;
        }

        @Override
        public String getChildElementXML() {
            // With no resource the request is an empty bind, so the server picks the resource.
            if (resource == null) {
                return "<bind xmlns=\"" + BIND_NS + "\"/>";
            }
            return "<bind xmlns=\"" + BIND_NS + "\"><resource>" + c.a.a.t.c_2.a(resource) + "</resource></bind>";
        }
    }

    /** The WebSocket of one connect attempt. */
    private final class Socket extends WebSocketClient {
        /**
         * Set only after the stream's features arrived, so a WebSocket that is open but
         * mid-handshake counts as not connected in h().
         */
        volatile boolean streamOpen;

        Socket(URI uri, Map<String, String> headers) {
            super(uri, headers);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            b.c.b.b.a_2.b(LOG_TAG, "WebSocket open " + getURI());
        }

        @Override
        public void onMessage(String frame) {
            // Runs on the WebSocket's thread; a frame that fails to parse is logged and dropped,
            // and the socket keeps going.
            try {
                m.this.onFrame(frame);
            } catch (Exception exception) {
                b.c.b.b.a_2.c(LOG_TAG, "Bad frame " + frame, exception);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            m.this.onClosed(this);
        }

        @Override
        public void onError(Exception exception) {
            b.c.b.b.a_2.c(LOG_TAG, "WebSocket error " + getURI(), exception);
        }
    }

    public m(Context context, n params, org.ixnonor.f.b_2[] servers) throws o {
        if (params == null) {
            throw new o("No connection parameters");
        }
        this.params = params;
        String scheme = params.secure ? "wss" : "ws";
        String path = params.path == null ? "" : params.path;
        try {
            // A non-empty property replaces both the host and the servers array; it is used as a
            // complete URI.
            String setting = System.getProperty(SERVER_SETTING);
            if (setting != null && !setting.isEmpty()) {
                endpoints.add(new URI(setting));
            } else {
                if (params.host != null && !params.host.isEmpty()) {
                    endpoints.add(new URI(scheme, null, params.host, params.port, path, null, null));
                }
                if (servers != null) {
                    for (org.ixnonor.f.b_2 server : servers) {
                        byte[] address = server.a();
                        // Only 4 or 16 bytes are used, the lengths InetAddress.getByAddress
                        // accepts; any other entry is skipped without error.
                        if (address == null || (address.length != 4 && address.length != 16)) {
                            continue;
                        }
                        String literal = InetAddress.getByAddress(address).getHostAddress();
                        URI uri = new URI(scheme, null, literal, server.b(), path, null, null);
                        endpoints.add(uri);
                        String hostName = server.c();
                        // An empty or null c() falls back to the parameters' host, so the Host
                        // header still names the server.
                        hostNames.put(uri, hostName == null || hostName.isEmpty() ? params.host : hostName);
                    }
                }
            }
        } catch (URISyntaxException | java.net.UnknownHostException exception) {
            throw new o("Bad server address", exception);
        }
        // This guarantees that j() has at least one endpoint, so its final throw never throws
        // null.
        if (endpoints.isEmpty()) {
            throw new o("No server to connect to");
        }
    }

    /**
     * Connects to the first server that answers and opens the stream. Does nothing when connected.
     */
    public synchronized void j() throws o {
        // Already connected means socket open with stream features received; a second call then
        // changes nothing.
        if (h()) {
            return;
        }
        o lastError = null;
        for (URI uri : endpoints) {
            Map<String, String> headers = new HashMap<>();
            // Asks for the xmpp WebSocket subprotocol on every attempt.
            headers.put("Sec-WebSocket-Protocol", "xmpp");
            if (params.applicationName != null) {
                headers.put("User-Agent", params.applicationName + "/" + params.applicationVersion);
            }
            String hostName = hostNames.get(uri);
            if (hostName != null) {
                headers.put("Host", hostName);
            }
            Socket attempt = new Socket(uri, headers);
            // The library takes seconds. The default of 180000 ms gives 180 s, and anything under
            // 1000 ms is raised to 1 s.
            attempt.setConnectionLostTimeout(Math.max(1, k.b() / 1000));
            controls.clear();
            try {
                if (!attempt.connectBlocking(k.a(), TimeUnit.MILLISECONDS)) {
                    lastError = new o("Cannot connect to " + uri);
                    continue;
                }
                // Set before openStream so that a close during the handshake reaches onClosed,
                // which posts "close" and unblocks nextControl.
                socket = attempt;
                user = null;
                mechanisms = openStream(attempt);
                // Only now does h() report connected; an exception in openStream leaves it false.
                attempt.streamOpen = true;
                return;
            } catch (o exception) {
                lastError = exception;
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
                lastError = new o("Connect interrupted", exception);
            }
            // Clearing socket first makes onClosed ignore the close of this failed attempt, so
            // listeners are not told.
            socket = null;
            attempt.close();
        }
        // Holds the error of the last endpoint tried; earlier endpoint errors are lost.
        throw lastError;
    }

    /**
     * Sends the stream opening and waits for the server's features: the SASL mechanisms it offers.
     */
    private List<String> openStream(Socket target) throws o {
        target.send("<open xmlns=\"" + FRAMING_NS + "\" to=\"" + c.a.a.t.c_2.a(params.domain) + "\" version=\"1.0\"/>");
        // Each of the two waits gets the full connect timeout.
        Control open = nextControl(k.a());
        if (!"open".equals(open.name)) {
            throw new o("Stream not opened: " + open.name);
        }
        Control features = nextControl(k.a());
        if (!"features".equals(features.name)) {
            throw new o("No stream features: " + features.name);
        }
        // For features such as mechanisms PLAIN plus an empty bind element, childTexts gives
        // ["PLAIN", "bind"]; contains() works on this mixed list.
        return features.items;
    }

    private Control nextControl(int timeout) throws o {
        try {
            // Null means the timeout ran out; a "close" posted by onClosed or by the server ends
            // the wait with an error.
            Control control = controls.poll(timeout, TimeUnit.MILLISECONDS);
            if (control == null) {
                throw new o("No answer from the server");
            }
            if ("close".equals(control.name)) {
                throw new o("Connection closed");
            }
            return control;
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            throw new o("Interrupted", exception);
        }
    }

    /**
     * Signs in with this SASL mechanism and its initial response, then binds the resource (or the
     * parameters' one, or one that the server picks).
     */
    public synchronized void e(String mechanism, byte[] response, String resource) throws o {
        Socket current = socket;
        // The WebSocket must be open and the stream must have its features, that is, j()
        // succeeded.
        if (current == null || !h()) {
            throw new o("Not connected");
        }
        if (!mechanisms.contains(mechanism)) {
            throw new o("Mechanism not offered: " + mechanism);
        }
        // An empty or null response is sent as "=", which marks an empty initial response;
        // otherwise Base64, so 3 bytes become 4 characters.
        String encoded = response == null || response.length == 0 ? "=" : Base64.getEncoder().encodeToString(response);
        current.send("<auth xmlns=\"" + SASL_NS + "\" mechanism=\"" + c.a.a.t.c_2.a(mechanism) + "\">" + encoded + "</auth>");
        // Waits the reply timeout, not the connect timeout, for success or failure.
        Control result = nextControl(k.c());
        if (!"success".equals(result.name)) {
            // A failure frame gives its first condition, such as not-authorized; any other element
            // gives its name.
            throw new o("Sign-in refused: " + (result.items.isEmpty() ? result.name : result.items.get(0)));
        }
        // A new stream opens after the sign-in; its features offer the binding.
        openStream(current);
        // Precedence: the argument, then the parameters' resource, then null so the server picks.
        String name = resource;
        if (name == null || name.isEmpty()) {
            name = params.resource == null || params.resource.isEmpty() ? null : params.resource;
        }
        d answer = d(new Bind(name));
        // An answer with no bind child parses as d.Raw, so the type check is needed before the
        // cast.
        if (!(answer instanceof Bind) || ((Bind) answer).jid == null) {
            throw new o("Resource not bound");
        }
        user = ((Bind) answer).jid;
        b.c.b.b.a_2.b(LOG_TAG, "Signed in as " + user);
    }

    /**
     * The SASL mechanisms that the server offers.
     */
    public List<String> i() {
        return mechanisms;
    }

    /**
     * The full address given by the server at sign-in, or null before.
     */
    public String g() {
        return user;
    }

    public boolean h() {
        Socket current = socket;
        // All three must hold: a current socket, features received and the WebSocket still open.
        return current != null && current.streamOpen && current.isOpen();
    }

    /**
     * The fingerprint of the application's signing certificate that the connection was set up with.
     */
    public String k() {
        return params.fingerprint;
    }

    public void a(f listener) {
        // Adding the same listener twice keeps one entry, so it is told once.
        connectionListeners.addIfAbsent(listener);
    }

    public void b(f listener) {
        connectionListeners.remove(listener);
    }

    /**
     * Adds a listener of the received packets that the filter accepts (all if the filter is null).
     */
    public void a(a_2 listener, c.a.a.p.a filter) {
        // Unlike connection listeners, a duplicate is added again and is called once per entry.
        packetListeners.add(new Object[]{listener, filter});
    }

    /**
     * Sends the packet.
     */
    public void c(c.a.a.q.f packet) throws o {
        Socket current = socket;
        // Only the WebSocket is checked, not h(), so e() can send the bind IQ while the stream is
        // still being set up.
        if (current == null || !current.isOpen()) {
            throw new o("Not connected");
        }
        try {
            current.send(packet.toXML());
        } catch (WebsocketNotConnectedException exception) {
            // Closed since the check above.
            throw new o("Not connected", exception);
        }
    }

    /**
     * Sends the IQ and waits for its answer; an error answer or no answer in time throws.
     */
    public d d(d iq) throws o {
        // getPacketID assigns an id when none is set, so the collector key equals the id that is
        // sent.
        String id = iq.getPacketID();
        LinkedBlockingQueue<d> collector = new LinkedBlockingQueue<>();
        // Registered before sending, so an answer that arrives before poll() starts is still
        // queued.
        collectors.put(id, collector);
        try {
            c(iq);
            d answer = collector.poll(k.c(), TimeUnit.MILLISECONDS);
            if (answer == null) {
                throw new o("No answer to " + id);
            }
            // A lost connection gives an error answer with remote-server-timeout, so the caller
            // sees that condition.
            if (answer.getType() == d.Type.ERROR) {
                throw new o("Error answer: " + answer.getErrorCondition());
            }
            return answer;
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            throw new o("Interrupted", exception);
        } finally {
            // Removed on every path; a late answer then finds no collector and goes to the packet
            // listeners.
            collectors.remove(id);
        }
    }

    /**
     * Closes the stream and the WebSocket.
     */
    public void a() {
        Socket current = socket;
        if (current != null) {
            try {
                if (current.isOpen()) {
                    // The close element is sent only while the WebSocket is open; closing the
                    // socket then makes the library call onClose, which leads to onClosed.
                    current.send("<close xmlns=\"" + FRAMING_NS + "\"/>");
                }
            } catch (WebsocketNotConnectedException exception) {
                // Already closed.
            }
            current.close();
        }
    }

    private void onClosed(Socket closed) {
        // Closes of an abandoned attempt or an older socket arrive here too and are ignored.
        if (closed != socket) {
            return;
        }
        // Only a connection that finished opening its stream notifies listeners; failed connects
        // stay silent.
        boolean wasOpen = closed.streamOpen;
        closed.streamOpen = false;
        socket = null;
        user = null;
        // Wakes a j() or e() blocked in nextControl, which then throws "Connection closed".
        controls.offer(new Control("close", new ArrayList<>()));
        for (LinkedBlockingQueue<d> collector : collectors.values()) {
            // Every pending d() gets an error answer at once instead of waiting out its timeout.
            d lost = new d.Raw(null);
            lost.setType(d.Type.ERROR);
            lost.setErrorCondition("remote-server-timeout");
            collector.offer(lost);
        }
        if (wasOpen) {
            b.c.b.b.a_2.b(LOG_TAG, "Connection closed");
            for (f listener : connectionListeners) {
                listener.a();
            }
        }
    }

    /**
     * Reads one frame: a stream element goes to the one waiting for it, a stanza to its waiting
     * request and to the packet listeners.
     */
    private void onFrame(String frame) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // Namespace processing lets parseIq tell a binding by its namespace and pass the namespace
        // to the provider lookup.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(frame));
        // Moves to the root element; only the root decides the route.
        parser.nextTag();
        String name = parser.getName();
        switch (name) {
            case "open":
            case "close":
            case "success":
                controls.offer(new Control(name, new ArrayList<>()));
                if ("close".equals(name)) {
                    // A close from the server is answered by closing this side too.
                    a();
                }
                break;
            case "features":
            case "failure":
                // Failures and features keep their child texts or condition names for openStream
                // and e().
                controls.offer(new Control(name, childTexts(parser)));
                break;
            case "iq":
                onPacket(parseIq(parser, frame));
                break;
            case "message":
                onPacket(parseMessage(parser));
                break;
            default:
                // Unknown root elements are logged and dropped without affecting the connection.
                b.c.b.b.a_2.b(LOG_TAG, "Unknown element " + name);
        }
    }

    /**
     * The texts of the element's descendants (the mechanisms of the features), or, for one with
     * no text, the names of its children (the condition of a failure).
     */
    private static List<String> childTexts(XmlPullParser parser) throws Exception {
        List<String> items = new ArrayList<>();
        int depth = parser.getDepth();
        int event = parser.next();
        String lastStart = null;
        // Walks until the end tag at the start depth. A text adds itself, and an empty element
        // adds its name: a failure with an empty not-authorized child gives ["not-authorized"].
        while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth) && event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                lastStart = parser.getName();
            } else if (event == XmlPullParser.TEXT && !parser.getText().trim().isEmpty()) {
                items.add(parser.getText().trim());
                lastStart = null;
            } else if (event == XmlPullParser.END_TAG && lastStart != null && parser.getName().equals(lastStart)) {
                items.add(lastStart);
                lastStart = null;
            }
            event = parser.next();
        }
        return items;
    }

    private d parseIq(XmlPullParser parser, String frame) throws Exception {
        String id = parser.getAttributeValue(null, "id");
        String to = parser.getAttributeValue(null, "to");
        String from = parser.getAttributeValue(null, "from");
        // A missing type becomes GET; an unknown one makes valueOf throw, and onMessage logs and
        // drops the frame.
        d.Type type = d.Type.fromXmlValue(parser.getAttributeValue(null, "type"));
        d iq = null;
        String errorCondition = null;
        int depth = parser.getDepth();
        int event = parser.next();
        while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth) && event != XmlPullParser.END_DOCUMENT) {
            // Only direct children of the iq are examined; deeper ones are consumed by childTexts,
            // a provider or skip.
            if (event == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) {
                String element = parser.getName();
                String namespace = parser.getNamespace();
                if ("error".equals(element)) {
                    List<String> conditions = childTexts(parser);
                    // An error with no condition element is reported as undefined-condition.
                    errorCondition = conditions.isEmpty() ? "undefined-condition" : conditions.get(0);
                } else if ("bind".equals(element) && BIND_NS.equals(namespace)) {
                    Bind bind = new Bind(null);
                    List<String> texts = childTexts(parser);
                    bind.jid = texts.isEmpty() ? null : texts.get(0);
                    iq = bind;
                } else if (iq == null) {
                    // The provider is looked up by element name and namespace; when the lookup
                    // returns null the child XML is kept unparsed.
                    c.a.a.r.b provider = c.a.a.r.c_2.c().b(element, namespace);
                    if (provider != null) {
                        iq = provider.a(parser);
                    } else {
                        // The raw XML comes from the frame text, not the parser, and skip() then
                        // moves the parser past the child.
                        iq = new d.Raw(childXml(frame));
                        skip(parser);
                    }
                } else {
                    skip(parser);
                }
            }
            event = parser.next();
        }
        if (iq == null) {
            // An iq with no child, such as a bare result, becomes d.Raw(null), whose toXML writes
            // no child.
            iq = new d.Raw(null);
        }
        // Applied after parsing, so these attribute values override whatever a provider set on the
        // object.
        iq.setPacketID(id);
        iq.setTo(to);
        iq.setFrom(from);
        iq.setType(type);
        iq.setErrorCondition(errorCondition);
        return iq;
    }

    private static e parseMessage(XmlPullParser parser) throws Exception {
        e message = new e();
        message.setPacketID(parser.getAttributeValue(null, "id"));
        message.setTo(parser.getAttributeValue(null, "to"));
        message.setFrom(parser.getAttributeValue(null, "from"));
        int depth = parser.getDepth();
        int event = parser.next();
        while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth) && event != XmlPullParser.END_DOCUMENT) {
            // Only body text is kept, and a later body replaces an earlier one; other children are
            // passed over.
            if (event == XmlPullParser.START_TAG && "body".equals(parser.getName())) {
                message.setBody(parser.nextText());
            }
            event = parser.next();
        }
        return message;
    }

    /**
     * The XML inside the frame's root element, as it came.
     */
    private static String childXml(String frame) {
        // Example: for <iq id="1" type="result"><query/></iq> it returns <query/>; a self-closing
        // root such as <iq id="1"/> returns null.
        int start = frame.indexOf('>');
        int end = frame.lastIndexOf("</");
        if (start < 0 || end <= start || frame.charAt(start - 1) == '/') {
            return null;
        }
        return frame.substring(start + 1, end);
    }

    private static void skip(XmlPullParser parser) throws Exception {
        // Consumes events until the end tag of the element the parser is on, which leaves the
        // parser at that end tag.
        int depth = parser.getDepth();
        int event = parser.next();
        while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth) && event != XmlPullParser.END_DOCUMENT) {
            event = parser.next();
        }
    }

    private void onPacket(c.a.a.q.f packet) {
        if (packet instanceof d) {
            d iq = (d) packet;
            // Only result and error IQs with a waiting collector are taken out; requests, messages
            // and unmatched answers go to the listeners.
            if (iq.getType() == d.Type.RESULT || iq.getType() == d.Type.ERROR) {
                LinkedBlockingQueue<d> collector = collectors.get(iq.getPacketID());
                if (collector != null) {
                    collector.offer(iq);
                    return;
                }
            }
        }
        for (Object[] entry : packetListeners) {
            a_2 listener = (a_2) entry[0];
            c.a.a.p.a filter = (c.a.a.p.a) entry[1];
            if (filter == null || filter.a(packet)) {
                // Queued on the single listener thread, so a packet's listeners and later packets
                // run in order.
                listenerExecutor.execute(() -> {
                    try {
                        listener.a(packet);
                    } catch (RuntimeException exception) {
                        // A listener's fault is logged; the connection and the other listeners go on.
                        b.c.b.b.a_2.c(LOG_TAG, "Packet listener failed", exception);
                    }
                });
            }
        }
    }
}

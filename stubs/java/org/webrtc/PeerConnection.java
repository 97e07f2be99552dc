// Stand-in for WebRTC's org.webrtc.PeerConnection (libwebrtc's Java API): no registry here serves the
// WebRTC Android library and its natives don't load on the JVM. It runs the offer/answer state
// machine on the descriptions the code hands it, writes plain SDP for its tracks and channels, hands
// one host candidate per description to its observer and reports the connection once both
// descriptions and a remote candidate are in. Two connections of this process whose descriptions
// name each other are paired: their data channels carry what is sent. No media or network flows.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A peer connection: descriptions, candidates, transceivers and data channels. */
public class PeerConnection {

    /** Offer/answer state. */
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    /** ICE transport state. */
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    /** Overall connection state. */
    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    /** Candidate gathering state. */
    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    /** Told of what happens to the connection. */
    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onConnectionChange(PeerConnectionState newState);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onTrack(RtpTransceiver transceiver);
    }

    /** A STUN or TURN server. */
    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        /** Builds an IceServer. */
        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    /** The configuration of a connection. */
    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private static final ExecutorService SIGNALING = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "signaling_thread");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<String, PeerConnection> BY_UFRAG = new HashMap<>();
    private static final Pattern UFRAG = Pattern.compile("a=ice-ufrag:(\\S+)");
    private static final Pattern MEDIA = Pattern.compile("m=(\\w+) [^\\r\\n]*\\r?\\n(?:(?!m=)[^\\r\\n]*\\r?\\n?)*");

    private final Observer observer;
    private final RTCConfiguration configuration;
    private final String ufrag = UUID.randomUUID().toString().substring(0, 8);
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private final List<DataChannel> dataChannels = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private PeerConnection paired;
    private int nextId;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.configuration = configuration;
        this.observer = observer;
        synchronized (BY_UFRAG) {
            BY_UFRAG.put(ufrag, this);
        }
    }

    /** Runs a callback on the signaling thread, as WebRTC does. */
    static void post(Runnable runnable) {
        // One daemon thread serves every connection in the process; WebRTC gives each factory its
        // own signaling thread.
        SIGNALING.execute(runnable);
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public synchronized SignalingState signalingState() {
        return signalingState;
    }

    public synchronized IceConnectionState iceConnectionState() {
        return iceConnectionState;
    }

    public RTCConfiguration getConfiguration() {
        return configuration;
    }

    public synchronized void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (signalingState == SignalingState.CLOSED) {
            post(() -> sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed."));
            return;
        }
        if (constraints != null) {
            addReceiveOnly("true".equals(constraints.find("OfferToReceiveAudio")), MediaStreamTrack.AUDIO_TRACK_KIND);
            addReceiveOnly("true".equals(constraints.find("OfferToReceiveVideo")), MediaStreamTrack.VIDEO_TRACK_KIND);
        }
        SessionDescription offer = new SessionDescription(SessionDescription.Type.OFFER, writeSdp(null));
        post(() -> sdpObserver.onCreateSuccess(offer));
    }

    public synchronized void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (signalingState != SignalingState.HAVE_REMOTE_OFFER && signalingState != SignalingState.HAVE_LOCAL_PRANSWER) {
            post(() -> sdpObserver.onCreateFailure("PeerConnection cannot create an answer in a state other than have-remote-offer or have-local-pranswer."));
            return;
        }
        SessionDescription answer = new SessionDescription(SessionDescription.Type.ANSWER, writeSdp(remoteDescription.description));
        post(() -> sdpObserver.onCreateSuccess(answer));
    }

    /** Sets the description that the state calls for: an answer to a remote offer, else an offer. */
    public synchronized void setLocalDescription(SdpObserver sdpObserver) {
        boolean answer = signalingState == SignalingState.HAVE_REMOTE_OFFER;
        SessionDescription description = new SessionDescription(answer ? SessionDescription.Type.ANSWER : SessionDescription.Type.OFFER,
                writeSdp(answer ? remoteDescription.description : null));
        setLocalDescription(sdpObserver, description);
    }

    public synchronized void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        SignalingState next = nextState(true, sdp.type);
        if (next == null) {
            String error = "Failed to set local " + sdp.type.canonicalForm() + " sdp: Called in wrong state: " + signalingState;
            post(() -> sdpObserver.onSetFailure(error));
            return;
        }
        if (sdp.type != SessionDescription.Type.ROLLBACK) {
            localDescription = sdp;
        }
        changeState(next);
        post(sdpObserver::onSetSuccess);
        if (sdp.type != SessionDescription.Type.ROLLBACK) {
            gatherCandidate();
        }
        maybeConnect();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        synchronized (this) {
            SignalingState next = nextState(false, sdp.type);
            if (next == null) {
                String error = "Failed to set remote " + sdp.type.canonicalForm() + " sdp: Called in wrong state: " + signalingState;
                post(() -> sdpObserver.onSetFailure(error));
                return;
            }
            if (sdp.type != SessionDescription.Type.ROLLBACK) {
                remoteDescription = sdp;
                addRemoteTracks(sdp.description);
            }
            changeState(next);
            post(sdpObserver::onSetSuccess);
            maybeConnect();
        }
        pairWithRemote(sdp.description);
    }

    /** Keeps the candidate once a remote description is set; false before that. */
    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (remoteDescription == null || signalingState == SignalingState.CLOSED) {
            return false;
        }
        remoteCandidates.add(candidate);
        maybeConnect();
        return true;
    }

    public synchronized boolean removeIceCandidates(IceCandidate[] candidates) {
        boolean removed = false;
        for (IceCandidate candidate : candidates) {
            for (int i = remoteCandidates.size() - 1; i >= 0; i--) {
                if (remoteCandidates.get(i).sdp.equals(candidate.sdp)) {
                    remoteCandidates.remove(i);
                    removed = true;
                }
            }
        }
        return removed;
    }

    /**
     * streamIds is not used: the SDP names each sent track under the stream id -, where WebRTC
     * writes the stream ids given here.
     */
    public synchronized RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        RtpTransceiver transceiver = newTransceiver(track.kind(), track, RtpTransceiver.RtpTransceiverDirection.SEND_RECV);
        post(observer::onRenegotiationNeeded);
        return transceiver.getSender();
    }

    public synchronized RtpTransceiver addTransceiver(MediaStreamTrack track) {
        RtpTransceiver transceiver = newTransceiver(track.kind(), track, RtpTransceiver.RtpTransceiverDirection.SEND_RECV);
        post(observer::onRenegotiationNeeded);
        return transceiver;
    }

    public synchronized boolean removeTrack(RtpSender sender) {
        for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.getSender() == sender) {
                sender.setTrack(null, false);
                // The direction always becomes RECV_ONLY; WebRTC turns sendrecv into recvonly but
                // sendonly into inactive.
                transceiver.setDirection(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);
                post(observer::onRenegotiationNeeded);
                return true;
            }
        }
        return false;
    }

    public synchronized List<RtpTransceiver> getTransceivers() {
        return new ArrayList<>(transceivers);
    }

    public synchronized List<RtpSender> getSenders() {
        List<RtpSender> senders = new ArrayList<>();
        for (RtpTransceiver transceiver : transceivers) {
            senders.add(transceiver.getSender());
        }
        return senders;
    }

    public synchronized DataChannel createDataChannel(String label, DataChannel.Init init) {
        // Ids count up from 0 here; WebRTC picks even or odd SCTP stream ids by DTLS role once
        // that role is known.
        DataChannel channel = new DataChannel(label, init != null && init.id >= 0 ? init.id : nextId++);
        dataChannels.add(channel);
        if (dataChannels.size() == 1) {
            post(observer::onRenegotiationNeeded);
        }
        return channel;
    }

    /** Reports the connection's own counts: transceivers, channels, candidates and state. */
    public void getStats(RTCStatsCollectorCallback callback) {
        long now = System.nanoTime() / 1000;
        Map<String, Object> members = new HashMap<>();
        synchronized (this) {
            members.put("dataChannelsOpened", (long) dataChannels.size());
            members.put("transceivers", (long) transceivers.size());
            members.put("remoteCandidates", (long) remoteCandidates.size());
            members.put("iceConnectionState", iceConnectionState.name().toLowerCase());
        }
        Map<String, RTCStats> stats = new HashMap<>();
        // The report has one peer-connection entry, id P, with these counters; WebRTC's report
        // also holds transport, candidate-pair and RTP stream entries.
        stats.put("P", new RTCStats(now, "peer-connection", "P", members));
        RTCStatsReport report = new RTCStatsReport(now, stats);
        post(() -> callback.onStatsDelivered(report));
    }

    public synchronized void restartIce() {
        // The ufrag stays the same, so later descriptions keep the old ICE credentials where
        // WebRTC's next offer carries new ones; the remote candidates are dropped at once.
        remoteCandidates.clear();
        post(observer::onRenegotiationNeeded);
    }

    public void close() {
        List<DataChannel> channels;
        synchronized (this) {
            if (signalingState == SignalingState.CLOSED) {
                return;
            }
            channels = new ArrayList<>(dataChannels);
            changeState(SignalingState.CLOSED);
            setIceState(IceConnectionState.CLOSED);
            paired = null;
        }
        synchronized (BY_UFRAG) {
            BY_UFRAG.remove(ufrag);
        }
        for (DataChannel channel : channels) {
            channel.close();
        }
    }

    public void dispose() {
        close();
        synchronized (this) {
            for (RtpTransceiver transceiver : transceivers) {
                transceiver.stop();
            }
            transceivers.clear();
            dataChannels.clear();
        }
    }

    private SignalingState nextState(boolean local, SessionDescription.Type type) {
        switch (type) {
            case OFFER:
                if (signalingState == SignalingState.STABLE
                        || signalingState == (local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER)) {
                    return local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
                }
                return null;
            case PRANSWER:
            case ANSWER:
                SignalingState offered = local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
                SignalingState provisional = local ? SignalingState.HAVE_LOCAL_PRANSWER : SignalingState.HAVE_REMOTE_PRANSWER;
                if (signalingState != offered && signalingState != provisional) {
                    return null;
                }
                return type == SessionDescription.Type.ANSWER ? SignalingState.STABLE : provisional;
            case ROLLBACK:
                if (signalingState == SignalingState.CLOSED) {
                    return null;
                }
                if (local ? signalingState == SignalingState.HAVE_LOCAL_OFFER : signalingState == SignalingState.HAVE_REMOTE_OFFER) {
                    if (local) {
                        localDescription = null;
                    } else {
                        remoteDescription = null;
                    }
                }
                return SignalingState.STABLE;
            default:
                return null;
        }
    }

    private void changeState(SignalingState next) {
        if (next != signalingState) {
            signalingState = next;
            post(() -> observer.onSignalingChange(next));
        }
    }

    private void setIceState(IceConnectionState next) {
        if (next != iceConnectionState) {
            iceConnectionState = next;
            post(() -> observer.onIceConnectionChange(next));
            // The overall state follows the ICE state alone here; WebRTC also takes the DTLS
            // transports' state into account.
            PeerConnectionState overall;
            switch (next) {
                case CHECKING:
                    overall = PeerConnectionState.CONNECTING;
                    break;
                case CONNECTED:
                case COMPLETED:
                    overall = PeerConnectionState.CONNECTED;
                    break;
                case CLOSED:
                    overall = PeerConnectionState.CLOSED;
                    break;
                case FAILED:
                    overall = PeerConnectionState.FAILED;
                    break;
                case DISCONNECTED:
                    overall = PeerConnectionState.DISCONNECTED;
                    break;
                default:
                    overall = PeerConnectionState.NEW;
                    break;
            }
            post(() -> observer.onConnectionChange(overall));
        }
    }

    private void gatherCandidate() {
        if (iceConnectionState != IceConnectionState.NEW) {
            return;
        }
        String mid = transceivers.isEmpty() ? (dataChannels.isEmpty() ? "0" : "data") : transceivers.get(0).getMid();
        // The one candidate is a loopback host address whose port is 9000 plus the low ten bits of
        // the ufrag's hash, so 9000 to 10023; WebRTC gathers host, reflexive and relay candidates
        // from the device's interfaces and the configured ICE servers, which are never contacted
        // here.
        IceCandidate candidate = new IceCandidate(mid, 0,
                "candidate:1 1 udp 2122260223 127.0.0.1 " + (9000 + (ufrag.hashCode() & 0x3ff)) + " typ host ufrag " + ufrag);
        post(() -> {
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            observer.onIceCandidate(candidate);
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        });
    }

    private void maybeConnect() {
        if (signalingState == SignalingState.CLOSED || localDescription == null || remoteDescription == null) {
            return;
        }
        if (iceConnectionState == IceConnectionState.NEW) {
            setIceState(IceConnectionState.CHECKING);
        }
        if (!remoteCandidates.isEmpty() && signalingState == SignalingState.STABLE
                && iceConnectionState == IceConnectionState.CHECKING) {
            setIceState(IceConnectionState.CONNECTED);
            openChannels();
        }
    }

    /** Opens the data channels once the connection is up. */
    private synchronized void openChannels() {
        if (iceConnectionState != IceConnectionState.CONNECTED) {
            return;
        }
        for (DataChannel channel : dataChannels) {
            post(() -> channel.setState(DataChannel.State.OPEN));
        }
    }

    /** Pairs with the connection of this process whose local description the remote one is. */
    private void pairWithRemote(String sdp) {
        Matcher matcher = UFRAG.matcher(sdp);
        if (!matcher.find()) {
            return;
        }
        PeerConnection other;
        synchronized (BY_UFRAG) {
            other = BY_UFRAG.get(matcher.group(1));
        }
        if (other == null || other == this) {
            return;
        }
        SessionDescription otherRemote = other.getRemoteDescription();
        if (otherRemote == null || !otherRemote.description.contains("a=ice-ufrag:" + ufrag)) {
            return;
        }
        List<DataChannel> mine;
        synchronized (this) {
            paired = other;
            mine = new ArrayList<>(dataChannels);
        }
        synchronized (other) {
            other.paired = this;
        }
        List<DataChannel> theirs;
        synchronized (other) {
            theirs = new ArrayList<>(other.dataChannels);
        }
        // Both sides' descriptions may pair the two, the second finding the channels twinned already.
        synchronized (BY_UFRAG) {
            twinChannels(mine, other);
            twinChannels(theirs, this);
        }
        openChannels();
        other.openChannels();
    }

    private static void twinChannels(List<DataChannel> channels, PeerConnection receiver) {
        for (DataChannel channel : channels) {
            if (channel.isPaired() || channel.state() == DataChannel.State.CLOSED) {
                continue;
            }
            DataChannel twin = new DataChannel(channel.label(), channel.id());
            channel.pair(twin);
            synchronized (receiver) {
                receiver.dataChannels.add(twin);
            }
            post(() -> receiver.observer.onDataChannel(twin));
        }
    }

    private void addReceiveOnly(boolean wanted, String kind) {
        if (!wanted) {
            return;
        }
        for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.getMid().startsWith(kind)) {
                return;
            }
        }
        newTransceiver(kind, null, RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);
    }

    private RtpTransceiver newTransceiver(String kind, MediaStreamTrack track, RtpTransceiver.RtpTransceiverDirection direction) {
        String mid = kind + transceivers.size();
        RtpTransceiver transceiver = new RtpTransceiver(mid, new RtpSender(mid, track), null, direction);
        transceivers.add(transceiver);
        return transceiver;
    }

    /** One remote track for each sending media section not yet known. */
    private void addRemoteTracks(String sdp) {
        Matcher section = MEDIA.matcher(sdp);
        while (section.find()) {
            String kind = section.group(1);
            String text = section.group();
            Matcher mid = Pattern.compile("a=mid:(\\S+)").matcher(text);
            if (!"audio".equals(kind) && !"video".equals(kind) || !mid.find()) {
                continue;
            }
            boolean sends = text.contains("a=sendrecv") || text.contains("a=sendonly");
            Matcher msid = Pattern.compile("a=msid:\\S+ (\\S+)").matcher(text);
            if (!sends || !msid.find() || knowsRemoteTrack(msid.group(1))) {
                continue;
            }
            MediaStreamTrack track = "video".equals(kind) ? new VideoTrack(msid.group(1))
                    : new MediaStreamTrack(msid.group(1), MediaStreamTrack.AUDIO_TRACK_KIND);
            // Each new remote track gets a transceiver of its own; WebRTC first matches offered
            // sections to existing transceivers by mid.
            RtpTransceiver transceiver = new RtpTransceiver(mid.group(1), new RtpSender(mid.group(1), null),
                    new RtpReceiver(msid.group(1), track), RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);
            transceivers.add(transceiver);
            post(() -> observer.onTrack(transceiver));
        }
    }

    private boolean knowsRemoteTrack(String id) {
        for (RtpTransceiver transceiver : transceivers) {
            RtpReceiver receiver = transceiver.getReceiver();
            if (receiver != null && receiver.id().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** Plain SDP naming this connection's ICE user fragment, its transceivers and its channels. */
    private String writeSdp(String offer) {
        StringBuilder sdp = new StringBuilder();
        // Lacks the a=ice-pwd, a=fingerprint, a=group:BUNDLE and rtpmap lines WebRTC writes, and
        // an answer lists this side's transceivers rather than one section per offered section in
        // the offer's order.
        sdp.append("v=0\r\no=- ").append(Math.abs((long) ufrag.hashCode())).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.getReceiver() != null && offer == null) {
                continue;
            }
            String kind = transceiver.getMid().startsWith("video") ? "video" : "audio";
            sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append("video".equals(kind) ? "96" : "111").append("\r\n");
            sdp.append("a=mid:").append(transceiver.getMid()).append("\r\n");
            sdp.append("a=ice-ufrag:").append(ufrag).append("\r\n");
            sdp.append("a=").append(directionAttribute(transceiver.getDirection())).append("\r\n");
            MediaStreamTrack track = transceiver.getSender().track();
            if (track != null) {
                sdp.append("a=msid:- ").append(track.id()).append("\r\n");
            }
        }
        if (!dataChannels.isEmpty() || offer != null && offer.contains("m=application")) {
            sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\na=mid:data\r\n");
            sdp.append("a=ice-ufrag:").append(ufrag).append("\r\n");
        }
        if (transceivers.isEmpty() && dataChannels.isEmpty()) {
            sdp.append("a=ice-ufrag:").append(ufrag).append("\r\n");
        }
        return sdp.toString();
    }

    private static String directionAttribute(RtpTransceiver.RtpTransceiverDirection direction) {
        switch (direction) {
            case SEND_ONLY:
                return "sendonly";
            case RECV_ONLY:
                return "recvonly";
            case INACTIVE:
            case STOPPED:
                return "inactive";
            default:
                return "sendrecv";
        }
    }
}

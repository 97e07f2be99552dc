/*
 * Dispatches each incoming binary packet by the type byte fixed at construction and ignores a
 * packet of an unexpected class. Request replies follow one pattern: finishRequest, then removal
 * of the pending entry under the pendingRequests lock, then, only if an entry was pending, one
 * task per observer handed to the executor. Session packets go to the service's sessionHandler,
 * and most answers return through sendResult as a TypedRecord that names the result kind and
 * carries the original packet.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PacketHandler implements BinaryPacketHandler {
    /**
     * Values 0 to 12 pick a branch below; any other value falls to the default branch for service
     * updates.
     */
    public final byte type;
    public final SignalingService connection;

    public PacketHandler(SignalingService service, byte type) {
        this.type = type;
        this.connection = service;
    }

    @Override
    public final void handlePacket(BinaryPacketIQ packet) {
        // Each branch returns at its end, so exactly one branch runs per packet.
        switch (type) {
            case 0: {
                BaseService service = this.connection;
                if (packet instanceof ServiceEventNode) {
                    ServiceEventNode event = (ServiceEventNode) packet;
                    // Iterating the CopyOnWriteArrayList walks a snapshot, so observers added or
                    // removed meanwhile cause no ConcurrentModificationException. Each observer is
                    // notified on the executor, not on this thread, and gets the byte 22 here,
                    // where updates get 21.
                    for (CallResponseHandler obs : (CopyOnWriteArrayList<CallResponseHandler>) service.observers) {
                        service.executor.execute(new ObserverEventTask(obs, event, (byte) 22));
                    }
                }
                return;
            }
            case 1: {
                SignalingService outer = this.connection;
                if (packet instanceof NameListNode) {
                    long requestId = packet.requestId;
                    outer.finishRequest(requestId);
                    TwincodeIdentifiedRequest request;
                    // Removing under the map's lock lets only one reply claim a request id. A
                    // duplicate or unknown id finds null and notifies nobody.
                    synchronized (outer.pendingRequests) {
                        request = (TwincodeIdentifiedRequest) outer.pendingRequests.remove(requestId);
                    }
                    if (request != null) {
                        NameListNode response = (NameListNode) packet;
                        ArrayList<NameEntry> entries = new ArrayList<>();
                        FactoryProvider[] items = response.entries;
                        // A missing entry array still notifies observers, with an empty list.
                        if (items != null) {
                            for (FactoryProvider entry : items) {
                                UUID factoryId = (UUID) entry.second;
                                String nameObj = (String) entry.first;
                                // An entry without a UUID becomes a NameEntry that holds only the
                                // name.
                                if (factoryId == null) {
                                    entries.add(new NameEntry(nameObj));
                                } else {
                                    entries.add(new NameEntry(factoryId, nameObj));
                                }
                            }
                        }
                        for (CallResponseHandler obs : (CopyOnWriteArrayList<CallResponseHandler>) outer.observers) {
                            // Every observer's task gets the same response and the same built
                            // list.
                            outer.executor.execute(new ObserverListTask(obs, requestId, response, entries, (byte) 8));
                        }
                    }
                }
                return;
            }
            case 2: {
                SignalingService outer = this.connection;
                // Session packets are ignored once the service is stopped; the terminate and
                // notice branches below still run.
                if (packet instanceof SessionInitiateNode && !outer.stopped) {
                    SessionInitiateNode node = (SessionInitiateNode) packet;
                    Version version = new Version(node.major, node.minor);
                    Offer offer = SignalingService.toOffer(node.offerFlags, version);
                    int flags = node.offerFlags;
                    // For example, offerFlags 0x0341 gives enabled true from bit 0x40 and level 3
                    // from bits 8 to 15.
                    boolean enabled = (flags & 0x40) != 0;
                    int level = (0xff00 & flags) >> 8;
                    SessionDescription description = new SessionDescription(node.sdp, node.sdpEncoding, level, enabled);
                    int mediaFlags = node.mediaFlags;
                    // The options take bits 2, 4 and 1 in that order, so mediaFlags 5 gives false,
                    // true, true.
                    MediaOptions options = new MediaOptions((mediaFlags & 2) != 0, (mediaFlags & 4) != 0, (mediaFlags & 1) != 0);
                    ErrorCode result = outer.sessionHandler.onSessionInitiate(node.sessionId, node.peerId, description, offer, options, node.settings, node.extraSettings);
                    // A null answer from onSessionInitiate sends no reply. Accept, update and
                    // transport info always reply, even with a null result.
                    if (result != null) {
                        outer.sendResult(new TypedRecord(SignalingService.SESSION_INITIATE_RESULT, packet, result));
                    }
                }
                return;
            }
            case 3: {
                SignalingService outer = this.connection;
                // Accept decodes the flags the same way as initiate but passes no peer id.
                if (packet instanceof SessionAcceptNode && !outer.stopped) {
                    SessionAcceptNode node = (SessionAcceptNode) packet;
                    Version version = new Version(node.major, node.minor);
                    Offer offer = SignalingService.toOffer(node.offerFlags, version);
                    int flags = node.offerFlags;
                    boolean enabled = (flags & 0x40) != 0;
                    int level = (0xff00 & flags) >> 8;
                    SessionDescription description = new SessionDescription(node.sdp, node.sdpEncoding, level, enabled);
                    int mediaFlags = node.mediaFlags;
                    MediaOptions options = new MediaOptions((mediaFlags & 2) != 0, (mediaFlags & 4) != 0, (mediaFlags & 1) != 0);
                    ErrorCode result = outer.sessionHandler.onSessionAccept(node.sessionId, description, offer, options, node.settings, node.extraSettings);
                    outer.sendResult(new TypedRecord(SignalingService.SESSION_ACCEPT_RESULT, packet, result));
                }
                return;
            }
            case 4: {
                SignalingService outer = this.connection;
                // Here the description is built by the node itself rather than from separate sdp
                // fields.
                if (packet instanceof SessionUpdateNode && !outer.stopped) {
                    SessionUpdateNode node = (SessionUpdateNode) packet;
                    // Mode is 1 when bit 0x20 is set, else 2.
                    int mode = (node.updateFlags & 0x20) == 0 ? 2 : 1;
                    SessionDescription description = node.toDescription();
                    // Keeps the high bits of the version and puts the 16-bit value from the flags below them.
                    long version = (node.version & ~0xffffL) + (node.updateFlags >> 16 & 0xffff);
                    // For example, version 0x10005 with updateFlags 0x70000 gives 0x10007.
                    ErrorCode result = outer.sessionHandler.onSessionUpdate(node.sessionId, mode, description, version);
                    outer.sendResult(new TypedRecord(SignalingService.SESSION_UPDATE_RESULT, packet, result));
                }
                return;
            }
            case 5:
                handleDeletion(packet);
                return;
            case 6: {
                SignalingService outer = this.connection;
                if (packet instanceof TransportInfoNode && !outer.stopped) {
                    TransportInfoNode node = (TransportInfoNode) packet;
                    ErrorCode result;
                    // Walks the chained nodes until one fails.
                    do {
                        SessionDescription description = node.toDescription();
                        result = outer.sessionHandler.onTransportInfo(node.sessionId, description);
                        node = node.next;
                    } while (result == ErrorCode.SUCCESS && node != null);
                    outer.sendResult(new TypedRecord(SignalingService.TRANSPORT_INFO_RESULT, packet, result));
                }
                return;
            }
            case 7: {
                SignalingService outer = this.connection;
                if (packet instanceof SessionTerminateNode) {
                    SessionTerminateNode node = (SessionTerminateNode) packet;
                    outer.sessionHandler.onSessionTerminate(node.sessionId, node.reason);
                    // Termination is always answered with SUCCESS, whatever the handler does and
                    // even when stopped.
                    outer.sendResult(new TypedRecord(SignalingService.SESSION_TERMINATE_RESULT, packet, ErrorCode.SUCCESS));
                }
                return;
            }
            case 8: {
                SignalingService outer = this.connection;
                if (packet instanceof SessionNoticeNode) {
                    // Notices get no reply.
                    outer.sessionHandler.onSessionNotice(((SessionNoticeNode) packet).sessionId);
                }
                return;
            }
            case 9:
                handleErrorResponse(packet);
                return;
            case 10:
                handleListResponse(packet);
                return;
            case 11:
                handleFailure(packet);
                return;
            case 12:
                handleCancellation(packet);
                return;
            default: {
                BaseService service = this.connection;
                if (packet instanceof ServiceUpdateNode) {
                    ServiceUpdateNode update = (ServiceUpdateNode) packet;
                    for (CallResponseHandler obs : (CopyOnWriteArrayList<CallResponseHandler>) service.observers) {
                        service.executor.execute(new ObserverEventTask(obs, update, (byte) 21));
                    }
                }
                return;
            }
        }
    }

    /**
     * Handles a NamedCountRecord reply: it claims the pending request and gives each observer a
     * call task tagged 2. Other packet classes are ignored without touching the pending map.
     */
    private void handleDeletion(BinaryPacketIQ packet) {
        SignalingService outer = this.connection;
        if (packet instanceof NamedCountRecord) {
            long requestId = packet.requestId;
            // finishRequest runs for every reply of this class, even one with no pending request.
            outer.finishRequest(requestId);
            Pending request;
            synchronized (outer.pendingRequests) {
                request = (Pending) outer.pendingRequests.remove(requestId);
            }
            if (request != null) {
                for (CallResponseHandler obs : (CopyOnWriteArrayList<CallResponseHandler>) outer.observers) {
                    // Each task receives the packet itself, unchanged.
                    outer.executor.execute(new ObserverCallTask(obs, requestId, (NamedCountRecord) packet, (byte) 2));
                }
            }
        }
    }

    /**
     * Unlike the other reply handlers, this one finishes and removes the pending entry for a
     * packet of any class. Only a ConnectionRef request answered by a TypedRecord is reported,
     * directly on this thread through onComplete with the record's result; any other pairing is
     * dropped.
     */
    private void handleErrorResponse(BinaryPacketIQ packet) {
        SignalingService outer = this.connection;
        long requestId = packet.requestId;
        outer.finishRequest(requestId);
        Pending request;
        synchronized (outer.pendingRequests) {
            request = (Pending) outer.pendingRequests.remove(requestId);
        }
        if (request instanceof ConnectionRef && packet instanceof TypedRecord) {
            TypedRecord stats = (TypedRecord) packet;
            UserStatsResponse info = ((ConnectionRef) request).connection;
            info.onComplete(stats.result, requestId);
        }
    }

    /**
     * Follows the same path as type 1, but reads the ArrayNode's children and passes the claimed
     * request on to each NameListTask.
     */
    private void handleListResponse(BinaryPacketIQ packet) {
        SignalingService outer = this.connection;
        if (packet instanceof ArrayNode) {
            long id = packet.requestId;
            outer.finishRequest(id);
            TwincodeIdentifiedRequest request;
            synchronized (outer.pendingRequests) {
                request = (TwincodeIdentifiedRequest) outer.pendingRequests.remove(id);
            }
            if (request != null) {
                ArrayNode response = (ArrayNode) packet;
                ArrayList<NameEntry> entries = new ArrayList<>();
                FactoryProvider[] children = response.children;
                if (children != null) {
                    for (FactoryProvider entry : children) {
                        UUID factoryId = (UUID) entry.second;
                        String nameObj = (String) entry.first;
                        if (factoryId == null) {
                            entries.add(new NameEntry(nameObj));
                        } else {
                            entries.add(new NameEntry(factoryId, nameObj));
                        }
                    }
                }
                // As in type 1, observers are notified only when a request was pending, even if
                // the children array was null.
                for (CallResponseHandler obs : (CopyOnWriteArrayList<CallResponseHandler>) outer.observers) {
                    outer.executor.execute(new NameListTask(obs, id, request, response, entries, (byte) 0));
                }
            }
        }
    }

    /**
     * Claims the pending request for a packet of any class and gives observers a ResponseTask
     * tagged 1.
     */
    private void handleFailure(BinaryPacketIQ packet) {
        SignalingService outer = this.connection;
        long requestId = packet.requestId;
        outer.finishRequest(requestId);
        TwincodeIdentifiedRequest request;
        synchronized (outer.pendingRequests) {
            request = (TwincodeIdentifiedRequest) outer.pendingRequests.remove(requestId);
        }
        if (request != null) {
            for (CallResponseHandler obs : (CopyOnWriteArrayList<CallResponseHandler>) outer.observers) {
                outer.executor.execute(new ResponseTask(obs, requestId, request, (byte) 1));
            }
        }
    }

    private void handleCancellation(BinaryPacketIQ packet) {
        SignalingService outer = this.connection;
        long requestId = packet.requestId;
        outer.finishRequest(requestId);
        TwincodeIdentifiedRequest request;
        synchronized (outer.pendingRequests) {
            request = (TwincodeIdentifiedRequest) outer.pendingRequests.remove(requestId);
        }
        if (request != null) {
            for (CallResponseHandler obs : (CopyOnWriteArrayList<CallResponseHandler>) outer.observers) {
                // Tag 2 tells a cancellation apart from the failure path's tag 1 in the same
                // ResponseTask.
                outer.executor.execute(new ResponseTask(obs, requestId, request, (byte) 2));
            }
        }
    }
}

/*
 * Handles one kind of conversation IQ packet per instance, chosen by the type byte, by casting the
 * packet to that kind and acting on the shared ConversationServiceImpl. Cases that answer a peer's
 * request check the member's permission bits, store or update a descriptor, queue listener tasks
 * on the service executor and reply with the service's next index and a timestamp, where -1 marks
 * a refusal or failure. Cases that take a reply to our own request look up the pending operation
 * by member identity and request id, update the descriptor it carries, notify, and, unless more
 * data is due, finish the operation through the scheduler. Media and thumbnail bytes are written
 * under filesDir/conversations/<twincodeId>.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.evroren.evroren.Evroren;

/**
 * Holds no mutable state of its own: every case changes only the service, the envelope, the member
 * or the descriptors it is handed.
 */
public final class MessageHandler implements IqHandler {

    /**
     * Source of the scheduler, store, listeners, executor, memberStore and file root that the
     * cases use.
     */
    public final ConversationServiceImpl service;
    /**
     * Fixed at construction, so an instance always takes the same switch branch and casts iqPacket
     * to the same class.
     */
    public final byte type;

    /**
     * Type values 0 to 29 select a case. Any other value only finishes the pending operation that
     * matches the request id.
     */
    public MessageHandler(final ConversationServiceImpl service, final byte type) {

        this.service = service;
        this.type = type;
    }

    /**
     * Listener callbacks are never run here: each is wrapped in a task and handed to
     * service.executor. A packet whose class doesn't match the case fails with ClassCastException
     * at the cast, before the case changes any state.
     */
    @Override
    public final void handle(IqEnvelope envelope, BinaryPacketIQ iqPacket) throws CodecException {

        switch (this.type) {
            case 0: {
                ConversationServiceImpl conversationService = this.service;
                ClockSyncIQ iq = (ClockSyncIQ) iqPacket;

                // The sync id is taken from every clock sample, even one whose latency is rejected
                // below.
                envelope.setSyncId(iq.syncId);

                long serverTime = iq.serverTime;
                long sentTime = iq.sentTime;
                long receivedTime = System.currentTimeMillis();
                // Round-trip time measured as now minus the packet's sentTime; a negative value
                // fails the check below.
                long latency = receivedTime - sentTime;
                // Only trust the sample when the round trip took at most 60 seconds; the offset is clamped to one hour.
                if (latency >= 0 && latency <= 60 * 1000L) {
                    // Offset of the peer's clock from ours at the midpoint of the round trip.
                    // Example: sentTime 1000, received at 1200, so latency 200; serverTime 5000
                    // gives 5000 - (1000 + 100) = 3900, and envelope.timeOffset becomes -3900. An
                    // offset of 4,000,000 would first be cut to 3,600,000.
                    long timeOffset = serverTime - (sentTime + latency / 2);
                    if (timeOffset > 3600000L) {
                        timeOffset = 3600000L;
                    } else if (timeOffset < -3600000L) {
                        timeOffset = -3600000L;
                    }

                    envelope.timeOffset = -timeOffset;
                    // The cast to int can't overflow here, since latency was checked to be at most
                    // 60000.
                    envelope.latency = (int) latency;
                }

                // Registering with the envelope may yield no operation; only a non-null one is
                // sent.
                PendingOperation operation = conversationService.scheduler.registerRequest(envelope, 4);
                if (operation != null) {
                    conversationService.sendOperation(envelope, operation);
                }
                return;
            }

            case 1: {
                ConversationServiceImpl conversationService = this.service;
                ConnectionItem iq = (ConnectionItem) iqPacket;
                MemberConversation groupMember = envelope.member;

                RequestSubject record = iq.subject;
                // Stamped with the local receive time before the listener tasks are queued, so the
                // listeners and the reply below carry the same value.
                record.timestamp = System.currentTimeMillis();

                for (EventListenerAdapter listener : conversationService.listeners) {
                    // Each listener gets its own task with code 0 here, while acknowledged pushes
                    // below use code 1.
                    conversationService.executor.execute(new ListenerTask(listener, groupMember, record, (byte) 0));
                }

                // A request with version 0 is processed and its listeners notified, but it is
                // never answered.
                if (iq.version != 0) {
                    int deviceState = conversationService.nextIndex(envelope);
                    IdentifierFactory response = new IdentifierFactory(ConnectionSchemas.SCHEMA, iq.requestId, deviceState, record.timestamp);
                    envelope.send(23, response);
                }
                return;
            }
            case 2: {
                ConversationServiceImpl conversationService = this.service;
                IdentifierFactory iq = (IdentifierFactory) iqPacket;
                MemberConversation groupMember = envelope.member;

                envelope.setSyncId(iq.syncId);

                // findEntry may return null or an operation of another class; either way the
                // instanceof test skips the update, and finish at the end still receives whatever
                // was found.
                PendingOperation operation = conversationService.scheduler.findEntry(groupMember.identity, iq.requestId);
                if (operation instanceof PushCommandOperation) {
                    PushCommandOperation pushObjectIQ = (PushCommandOperation) operation;
                    Descriptor record = pushObjectIQ.pushObject;

                    // The peer's acknowledgement time is converted through the envelope before it
                    // stamps the pushed descriptor.
                    record.timestamp = envelope.toLocalTime(iq.time);

                    for (EventListenerAdapter listener : conversationService.listeners) {
                        conversationService.executor.execute(new ListenerTask(listener, groupMember, record, (byte) 1));
                    }
                }
                conversationService.scheduler.finish(envelope, operation);
                return;
            }

            case 3: {
                ConversationServiceImpl conversationService = this.service;
                AttributeSerializer iq = (AttributeSerializer) iqPacket;
                MemberConversation groupMember = envelope.member;

                ParticipantRecord record = iq.serializer;
                // Accepted only when the member holds BIT_15 and the record's kind is in the
                // service's allowedTypes; otherwise nothing is stored.
                if (groupMember.hasPermission(BitMask.BIT_15)
                        && conversationService.allowedTypes.contains(record.kind)) {

                    Descriptor descriptor = conversationService.store.findById(record.id);
                    // A record whose id is already stored is not saved again, yet the reply still
                    // carries the incoming timestamp, so a repeat is acknowledged rather than
                    // refused.
                    if (descriptor == null) {
                        conversationService.saveRecord(record, envelope);
                    }
                } else {
                    // -1 in the reply tells the peer the record was refused.
                    record.timestamp = -1L;
                }

                // nextIndex is taken after the record is handled, and the reply goes out with code
                // 34 whatever the outcome.
                int deviceState = conversationService.nextIndex(envelope);
                IdentifierFactory response = new IdentifierFactory(SchemeIds.SCHEME_INFO, iq.requestId, deviceState, record.timestamp);
                envelope.send(34, response);
                return;
            }

            case 4: {
                ConversationServiceImpl conversationService = this.service;
                IdentifierFactory iq = (IdentifierFactory) iqPacket;
                MemberConversation groupMember = envelope.member;

                envelope.setSyncId(iq.syncId);

                PendingOperation operation = conversationService.scheduler.findEntry(groupMember.identity, iq.requestId);
                if (operation instanceof PushTwincodeIQ) {
                    PushTwincodeIQ pushTwincodeIQ = (PushTwincodeIQ) operation;
                    Descriptor descriptor = pushTwincodeIQ.twincode;
                    if (descriptor != null) {
                        // Only a descriptor not yet stamped (timestamp 0 or below) is stamped and
                        // reported as changed; the RECEIVED status is reported on every
                        // acknowledgement that finds the operation.
                        if (descriptor.timestamp <= 0) {
                            descriptor.timestamp = envelope.toLocalTime(iq.time);
                            conversationService.notifyChanged(descriptor, groupMember);
                        }
                        conversationService.notifyStatus(descriptor, groupMember, ReactionType.RECEIVED, envelope.toLocalTime(iq.time));
                    }
                }
                // Finishing is unconditional here, as in the other acknowledgement cases.
                conversationService.scheduler.finish(envelope, operation);
                return;
            }

            case 5: {
                ConversationServiceImpl conversationService = this.service;
                InvitationCodeDescriptor iq = (InvitationCodeDescriptor) iqPacket;
                MemberConversation groupMember = envelope.member;

                GeolocationDescriptor geolocationDescriptor = iq.contact;
                // BIT_14 gates both a new entry and an update; without it nothing is stored and
                // the reply carries -1.
                if (groupMember.hasPermission(BitMask.BIT_14)) {
                    Descriptor descriptor = conversationService.store.findById(geolocationDescriptor.id);
                    if (descriptor == null) {
                        // The incoming path is cleared before saving, so no file path supplied by
                        // the peer is stored.
                        geolocationDescriptor.filePath = null;
                        conversationService.saveRecord(geolocationDescriptor, envelope);

                    } else if (descriptor instanceof GeolocationDescriptor && groupMember.getConnection() != null
                            && groupMember.getConnection().twincodeId.equals(descriptor.id.twincodeOutboundId)) {

                        // An update also needs the member to have a connection whose twincodeId
                        // equals the stored descriptor's twincodeOutboundId.
                        GeolocationDescriptor storedGeolocation = (GeolocationDescriptor) descriptor;
                        // A stored entry is rewritten and listeners told only when updateFrom
                        // reports a change. An entry of another descriptor type, or not the
                        // peer's own, is left alone but still acknowledged.
                        if (storedGeolocation.updateFrom(geolocationDescriptor)) {
                            storedGeolocation.timestamp = System.currentTimeMillis();
                            // The stored entry is persisted with the current time, and listeners
                            // get the stored object, not the incoming one.
                            conversationService.store.updateDescriptor(storedGeolocation);

                            for (EventListenerAdapter listener : conversationService.listeners) {
                                conversationService.executor.execute(new DelayedCallTask(listener, groupMember, storedGeolocation, (byte) 1));
                            }
                        }
                    }
                } else {
                    geolocationDescriptor.timestamp = -1L;
                }

                int deviceState = conversationService.nextIndex(envelope);
                // On an accepted update the reply carries the incoming descriptor's timestamp, not
                // the rewritten local one; the code is 33.
                IdentifierFactory response = new IdentifierFactory(SchemaConstants.schemaBinding, iq.requestId, deviceState, geolocationDescriptor.timestamp);
                envelope.send(33, response);
                return;
            }

            case 6: {
                ConversationServiceImpl conversationService = this.service;
                IdentifierFactory iq = (IdentifierFactory) iqPacket;
                MemberConversation groupMember = envelope.member;

                envelope.setSyncId(iq.syncId);

                PendingOperation operation = conversationService.scheduler.findEntry(groupMember.identity, iq.requestId);
                // Same acknowledgement handling as the twincode push: stamp once, report RECEIVED,
                // then finish.
                if (operation instanceof GeolocationPushAction) {
                    GeolocationPushAction geolocationActionIQ = (GeolocationPushAction) operation;
                    Descriptor descriptor = geolocationActionIQ.descriptor;
                    if (descriptor != null) {
                        if (descriptor.timestamp <= 0) {
                            descriptor.timestamp = envelope.toLocalTime(iq.time);
                            conversationService.notifyChanged(descriptor, groupMember);
                        }
                        conversationService.notifyStatus(descriptor, groupMember, ReactionType.RECEIVED, envelope.toLocalTime(iq.time));
                    }
                }

                conversationService.scheduler.finish(envelope, operation);
                return;
            }

            case 7: {
                ConversationServiceImpl conversationService = this.service;
                MediaRecord iq = (MediaRecord) iqPacket;
                MemberConversation groupMember = envelope.member;

                MediaDescriptor mediaDescriptor = iq.descriptor;

                // The required permission depends on the media type.
                BitMask permission;
                // Ordinals 4, 5 and 6 map to the bit of the same number, 3 and 7 share BIT_7, and
                // every other ordinal leaves permission null.
                switch (mediaDescriptor.getType().ordinal()) {
                    case 4:
                        permission = BitMask.BIT_4;
                        break;
                    case 5:
                        permission = BitMask.BIT_5;
                        break;
                    case 6:
                        permission = BitMask.BIT_6;
                        break;
                    case 3:
                    case 7:
                        permission = BitMask.BIT_7;
                        break;

                    default:
                        permission = null;
                        break;
                }

                if (groupMember.hasPermission(permission)) {
                    // data holds the thumbnail bytes; when it is null no thumbnail file is written
                    // and only the media file is prepared.
                    byte[] content = iq.data;

                    boolean ok = true;
                    // Assigned on every path that leaves ok true, so it is non-null wherever it is
                    // read below.
                    File mediaFile = null;

                    // Every storage failure in this case is reported with this one code.
                    ErrorCode errorCode = ErrorCode.NO_STORAGE_SPACE;
                    AbstractEvrorenImpl evroren = conversationService.evroren;
                    File cacheDir = ((AndroidCore) evroren).filesDir;

                    // Layout: filesDir/conversations/<twincodeId>/ holds <sequence>-thumbnail.jpg
                    // and <sequence>.<extension>; for sequence 42 and extension png these are
                    // 42-thumbnail.jpg and 42.png.
                    File conversationsDir = new File(cacheDir, "conversations");

                    File objectFileDir = new File(conversationsDir, mediaDescriptor.id.twincodeId.toString());
                    // The directory is created only when missing; a failed mkdirs is reported and
                    // the media is refused.
                    if (!objectFileDir.exists() && !objectFileDir.mkdirs()) {
                        evroren.reportErrorCode(errorCode, null);
                        ok = false;
                    } else {
                        String fileName = String.valueOf(mediaDescriptor.id.sequence);
                        if (content != null) {
                            File thumbnailFile = new File(objectFileDir, fileName + "-thumbnail.jpg");
                            try (FileOutputStream fileOutputStream = new FileOutputStream(thumbnailFile)) {
                                fileOutputStream.write(content);

                            } catch (Exception exception) {

                                // A thumbnail that fails midway is deleted, so no partial file
                                // remains, and the media is refused.
                                FileUtils.deleteRecursively(thumbnailFile);

                                evroren.reportErrorCode(errorCode, null);
                                ok = false;
                            }
                        }

                        if (ok) {
                            if (mediaDescriptor.extension != null) {
                                // With no extension the media file is named by the sequence alone,
                                // as in 42.
                                fileName += "." + mediaDescriptor.extension;
                            }
                            mediaFile = new File(objectFileDir, fileName);
                            // The extension comes from the packet; a name that resolves outside
                            // objectFileDir, such as one holding ../, is refused without an error
                            // report.
                            if (!isInsideDirectory(objectFileDir, mediaFile)) {
                                ok = false;
                            } else if (!mediaFile.exists()) {
                                try {
                                    ok = mediaFile.createNewFile();
                                } catch (IOException exception) {
                                    ok = false;
                                }
                                // Both a false createNewFile and an IOException end here and are
                                // reported.
                                if (!ok) {
                                    evroren.reportErrorCode(errorCode, null);
                                    ok = false;
                                }
                            }
                        }
                    }

                    if (ok) {
                        // The absolute path of the prepared file is stored with the descriptor,
                        // and readTime is reset to 0 before saving.
                        mediaDescriptor.path = mediaFile.getAbsolutePath();
                        mediaDescriptor.readTime = 0L;

                        // saveRecord receives the envelope as well as the descriptor; the reply
                        // below reads the timestamp after saving.
                        conversationService.saveRecord(mediaDescriptor, envelope);
                    } else {

                        mediaDescriptor.timestamp = -1L;
                    }
                } else {
                    mediaDescriptor.timestamp = -1L;
                }

                // The reply, code 24, carries the saved timestamp, or -1 for either a permission
                // refusal or a storage failure.
                int deviceState = conversationService.nextIndex(envelope);
                IdentifierFactory response = new IdentifierFactory(FileSchemas.SCHEMA, iq.requestId, deviceState, mediaDescriptor.timestamp);
                envelope.send(24, response);
                return;
            }

            case 8: {
                ConversationServiceImpl conversationService = this.service;
                KeyEvent2 ping = (KeyEvent2) iqPacket;
                MemberConversation groupMember = envelope.member;

                // Without a context id the packet is dropped: no reply and no error event.
                UUID contextId = envelope.contextId;
                if (contextId == null) {
                    return;
                }

                ContactEntry contact = groupMember.contact;
                Connection2 contactConnection = contact.getTwincode();
                Connection2 groupConnection = groupMember.getConnection();
                org.webrtc.DataChannel connection = envelope.channel;
                // No channel maps to null, an open channel to NONE, and any other state to CLOSED.
                DeliveryState peerState = connection == null ? null : connection.state() == org.webrtc.DataChannel.State.OPEN ? DeliveryState.NONE : DeliveryState.CLOSED;
                // Both connections must exist and the group connection must belong to the twincode
                // named in the packet; otherwise an error event describing the mismatch is
                // dispatched and no reply is sent.
                if (contactConnection == null || groupConnection == null || !groupConnection.twincodeId.equals(ping.twincodeId)) {
                    AbstractEvrorenImpl evroren = conversationService.evroren;
                    ValueEncoder2 report = DrawableUtils.describe(envelope.contextId);
                    report.items.add(contact);
                    report.items.add(groupConnection);
                    report.addTwincodeId(ping.twincodeId);
                    report.addEnum(peerState);
                    evroren.dispatchEvent(ErrorCategory.PROCESS_SIGNATURE_ERROR, report);
                    return;
                }

                // Null or CLOSED sets the secret directly and acknowledges with code 39 and the
                // current time; an open channel instead sends the message through the conversation
                // service, and this method sends no reply.
                if (peerState != DeliveryState.NONE) {

                    conversationService.messageService.setSecret(contactConnection, groupConnection, ping.payload, ping.flags);

                    int deviceState = conversationService.nextIndex(envelope);
                    long timestamp = System.currentTimeMillis();
                    IdentifierFactory response = new IdentifierFactory(SchemaIds.FIRST_SCHEMA_ID, iqPacket.requestId, deviceState, timestamp);
                    envelope.send(39, response);

                } else {
                    conversationService.conversationService.sendMessage(ping.twincodeId, ping.body, ping.flags, ping.payload, BarcodeFormat.NONE,
                            new SendMessageCallback(conversationService, ping, contactConnection, groupMember, envelope,
                            iqPacket, (byte) 0));
                }
                return;
            }

            case 9: {
                ConversationServiceImpl conversationService = this.service;
                SegmentData iq = (SegmentData) iqPacket;
                MemberConversation groupMember = envelope.member;

                // A missing payload, or a member holding none of the four media bits, drops the
                // chunk silently; this case never replies.
                byte[] content = iq.payload;
                if (content == null || !(groupMember.hasPermission(BitMask.BIT_7) || groupMember.hasPermission(BitMask.BIT_5)
                        || groupMember.hasPermission(BitMask.BIT_4) || groupMember.hasPermission(BitMask.BIT_6))) {
                    return;
                }

                DescriptorId descriptorId = iq.header;
                // The first chunk (endOffset 0) truncates the thumbnail file and each later one
                // appends to what is already there.
                boolean append = iq.endOffset > 0;

                ErrorCode errorCode = ErrorCode.NO_STORAGE_SPACE;
                AbstractEvrorenImpl evroren = conversationService.evroren;
                // Same directory layout as the media case; only the thumbnail file is touched.
                File cacheDir = ((AndroidCore) evroren).filesDir;
                File conversationsDir = new File(cacheDir, "conversations");
                File objectFileDir = new File(conversationsDir, descriptorId.twincodeId.toString());
                if (!objectFileDir.exists() && !objectFileDir.mkdirs()) {
                    evroren.reportErrorCode(errorCode, null);

                } else {

                    String fileName = String.valueOf(descriptorId.sequence) + "-thumbnail.jpg";
                    File thumbnailFile = new File(objectFileDir, fileName);
                    try (FileOutputStream fileOutputStream = new FileOutputStream(thumbnailFile, append)) {
                        fileOutputStream.write(content);

                    } catch (Exception exception) {

                        // A failed write deletes the whole thumbnail, including chunks written
                        // earlier.
                        FileUtils.deleteRecursively(thumbnailFile);

                        evroren.reportErrorCode(errorCode, null);
                    }
                }
                return;
            }

            case 10: {
                ConversationServiceImpl conversationService = this.service;
                IdentifierFactory iq = (IdentifierFactory) iqPacket;
                MemberConversation groupMember = envelope.member;

                envelope.setSyncId(iq.syncId);

                PendingOperation operation = conversationService.scheduler.findEntry(groupMember.identity, iq.requestId);
                if (operation instanceof FileOperation) {
                    FileOperation readOperation = (FileOperation) operation;
                    Descriptor descriptor = readOperation.target;
                    if (descriptor != null) {
                        // A positive time while the offset is still -1 starts the transfer instead
                        // of ending it: offset and confirmedOffset move to 0, a receipt is sent
                        // and the operation stays pending.
                        if (iq.time > 0 && readOperation.offset == -1) {
                            readOperation.offset = 0;
                            if (readOperation.confirmedOffset < 0) {
                                readOperation.confirmedOffset = 0;
                            }
                            // The started offsets are persisted before the receipt is sent.
                            conversationService.store.updateOperation(readOperation);
                            readOperation.sendReceipt(envelope);
                            return;
                        }
                        // Otherwise the exchange ends: an unstamped descriptor gets -1 and
                        // RECEIVED is reported with time -1.
                        if (descriptor.timestamp <= 0) {
                            descriptor.timestamp = -1L;
                        }
                        conversationService.notifyChanged(descriptor, groupMember);
                        conversationService.notifyStatus(descriptor, groupMember, ReactionType.RECEIVED, -1L);
                    }
                }

                conversationService.scheduler.finish(envelope, operation);
                return;
            }

            case 11: {
                ConversationServiceImpl conversationService = this.service;
                SegmentData iq = (SegmentData) iqPacket;
                MemberConversation groupMember = envelope.member;

                // The index is taken before the chunk is written, and also decides the listener
                // cadence below.
                int deviceState = conversationService.nextIndex(envelope);
                MediaDescriptor mediaDescriptor = null;
                long timestamp = -1L;
                long offset = -1L;

                boolean complete = false;
                // An unknown id or a non-media descriptor writes nothing and replies with
                // timestamp -1 and offset -1.
                Descriptor descriptor = conversationService.store.findById(iq.header);
                if (descriptor instanceof MediaDescriptor) {
                    mediaDescriptor = (MediaDescriptor) descriptor;

                    // A non-negative result is stored as bytesWritten; a negative one is treated
                    // as a failed write.
                    offset = envelope.writeChunk(((AndroidCore) conversationService.evroren).filesDir, mediaDescriptor, iq.endOffset, iq.payload);
                    if (offset < 0) {
                        mediaDescriptor.createdTime = -1L;
                        mediaDescriptor.timestamp = -1L;
                        conversationService.notifyUpdate(0L, groupMember, mediaDescriptor);
                        // After a failure the reply reports offset Long.MAX_VALUE and both times
                        // are set to -1.
                        offset = Long.MAX_VALUE;

                    } else {
                        timestamp = System.currentTimeMillis();
                        mediaDescriptor.bytesWritten = offset;
                        mediaDescriptor.createdTime = timestamp;
                        mediaDescriptor.timestamp = timestamp;
                        // Both times take the moment of this chunk, so they move forward with each
                        // write.
                        conversationService.store.updateDescriptor(mediaDescriptor);
                        complete = mediaDescriptor.isComplete();
                    }
                }

                // The reply, code 25, echoes the chunk's startOffset next to the resulting offset.
                UuidBoxEntry response = new UuidBoxEntry(UuidBoxEntry.TYPE, iq.requestId, deviceState, timestamp, iq.startOffset, offset);
                envelope.send(25, response);

                // Notify listeners when the transfer is complete or on every other chunk.
                if (mediaDescriptor != null && (complete || (deviceState & 1) != 0)) {

                    // Example: deviceState 7 notifies because bit 0 is set, while 8 notifies only
                    // if isComplete reported true.
                    for (EventListenerAdapter listener : conversationService.listeners) {
                        conversationService.executor.execute(new DelayedTaskRunnable(listener, groupMember, mediaDescriptor, (byte) 1));
                    }
                }

                return;
            }

            case 12: {
                ConversationServiceImpl conversationService = this.service;
                UuidBoxEntry iq = (UuidBoxEntry) iqPacket;
                MemberConversation groupMember = envelope.member;

                // This acknowledgement carries its sync id in index.
                envelope.setSyncId(iq.index);

                PendingOperation operation = conversationService.scheduler.findEntry(groupMember.identity, iq.requestId);
                if (operation != null && operation instanceof FileOperation) {
                    FileOperation readOperation = (FileOperation) operation;
                    // The target is cast to MediaDescriptor, so any FileOperation reaching this
                    // handler must carry a media descriptor.
                    MediaDescriptor descriptor = readOperation.target;
                    if (descriptor != null) {
                        // An offset short of totalSize means more data is due: for totalSize 1000
                        // an ack at 400 continues from 400, while an ack at 1000 ends the
                        // transfer.
                        if (iq.offset < descriptor.totalSize) {
                            readOperation.offset = iq.offset;
                            // offset follows each ack, but confirmedOffset only grows, so a late
                            // ack for 200 after one for 400 leaves it at 400.
                            if (readOperation.confirmedOffset < iq.offset) {
                                readOperation.confirmedOffset = iq.offset;
                            }

                            long receivedTime = System.currentTimeMillis();
                            long latency = receivedTime - iq.duration;
                            if (latency >= 0 && latency <= 60 * 1000L) {
                                // The new sample is averaged with the previous latency: 100 and
                                // 300 give 200.
                                envelope.latency = (envelope.latency + (int) latency) / 2;
                            }

                            // The operation stays pending and is finished only once the whole file
                            // is confirmed.
                            readOperation.sendReceipt(envelope);
                            return;
                        }
                        // The final ack stamps createdTime and timestamp only if the descriptor
                        // was not yet stamped, but always reports RECEIVED.
                        long timestamp = envelope.toLocalTime(iq.time);
                        if (descriptor.timestamp <= 0) {
                            descriptor.createdTime = timestamp;
                            descriptor.timestamp = timestamp;
                        }
                        conversationService.notifyChanged(descriptor, groupMember);
                        conversationService.notifyStatus(descriptor, groupMember, ReactionType.RECEIVED, timestamp);
                    }
                }

                // Reached after a completed transfer, a non-file operation or no match.
                conversationService.scheduler.finish(envelope, operation);
                return;
            }

            case 13: {
                ConversationServiceImpl conversationService = this.service;
                ObjectRecord iq = (ObjectRecord) iqPacket;
                MemberConversation groupMember = envelope.member;

                Descriptor descriptor = iq.descriptor;
                // BIT_3 gates this plain descriptor; without it nothing is stored and the reply,
                // code 35, carries -1.
                if (groupMember.hasPermission(BitMask.BIT_3)) {
                    conversationService.saveRecord(descriptor, envelope);
                } else {
                    descriptor.timestamp = -1L;
                }

                int deviceState = conversationService.nextIndex(envelope);
                IdentifierFactory response = new IdentifierFactory(DescriptorSchemas.SCHEMA, iq.requestId, deviceState, descriptor.timestamp);
                envelope.send(35, response);

                return;
            }

            case 14: {
                ConversationServiceImpl conversationService = this.service;
                IdentifierFactory iq = (IdentifierFactory) iqPacket;
                MemberConversation groupMember = envelope.member;

                envelope.setSyncId(iq.syncId);

                PendingOperation operation = conversationService.scheduler.findEntry(groupMember.identity, iq.requestId);
                if (operation instanceof ObjectOperation) {
                    ObjectOperation getDescriptorIQ = (ObjectOperation) operation;
                    Descriptor descriptor = getDescriptorIQ.descriptor;
                    if (descriptor != null) {
                        if (descriptor.timestamp <= 0) {
                            descriptor.timestamp = envelope.toLocalTime(iq.time);
                            conversationService.notifyChanged(descriptor, groupMember);
                        }
                        conversationService.notifyStatus(descriptor, groupMember, ReactionType.RECEIVED, envelope.toLocalTime(iq.time));
                    }
                }
                conversationService.scheduler.finish(envelope, operation);
                return;
            }

            case 15: {
                ConversationServiceImpl conversationService = this.service;
                ConfigurationUpdateIQ iq = (ConfigurationUpdateIQ) iqPacket;
                MemberConversation groupMember = envelope.member;

                ShareDescriptor profileDescriptor = iq.profile;
                if (groupMember.hasPermission(BitMask.BIT_3)) {
                    // Payload bytes are written under filesDir before the descriptor is saved,
                    // also only under BIT_3.
                    profileDescriptor.writeTo(((AndroidCore) conversationService.evroren).filesDir, iq.payload);
                    conversationService.saveRecord(profileDescriptor, envelope);
                } else {

                    profileDescriptor.timestamp = -1L;
                }

                int deviceState = conversationService.nextIndex(envelope);
                // The reply, code 36, carries the saved timestamp or -1.
                IdentifierFactory response = new IdentifierFactory(ConfigSchemas.SCHEMA, iq.requestId, deviceState, profileDescriptor.timestamp);
                envelope.send(36, response);
                return;
            }

            case 16: {
                ConversationServiceImpl conversationService = this.service;
                IdentifierFactory iq = (IdentifierFactory) iqPacket;
                MemberConversation groupMember = envelope.member;

                envelope.setSyncId(iq.syncId);

                PendingOperation operation = conversationService.scheduler.findEntry(groupMember.identity, iq.requestId);
                // Same stamp-once handling as the other push acknowledgements, applied to the
                // operation's share descriptor.
                if (operation instanceof MemberDelivery) {
                    MemberDelivery pushContactIQ = (MemberDelivery) operation;
                    Descriptor descriptor = pushContactIQ.share;
                    if (descriptor != null) {
                        if (descriptor.timestamp <= 0) {
                            descriptor.timestamp = envelope.toLocalTime(iq.time);
                            conversationService.notifyChanged(descriptor, groupMember);
                        }
                        conversationService.notifyStatus(descriptor, groupMember, ReactionType.RECEIVED, envelope.toLocalTime(iq.time));
                    }
                }
                conversationService.scheduler.finish(envelope, operation);
                return;
            }

            case 17: {
                ConversationServiceImpl conversationService = this.service;
                TwincodeInvitation iq = (TwincodeInvitation) iqPacket;

                // A missing descriptor fails the instanceof test too, so both get a -1 reply with
                // code 37.
                Descriptor descriptor = conversationService.findDescriptor(iq.twincodeId);
                if (!(descriptor instanceof ShareDescriptor)) {

                    int deviceState = conversationService.nextIndex(envelope);
                    IdentifierFactory response = new IdentifierFactory(InvitationSchemas.SCHEMA, iq.requestId, deviceState, -1L);
                    envelope.send(37, response);
                } else {

                    ShareDescriptor profileDescriptor = (ShareDescriptor) descriptor;
                    // The packet's fields overwrite the stored descriptor's, which is persisted
                    // before the member is marked joined.
                    profileDescriptor.active = iq.publicKey;
                    profileDescriptor.count = iq.timeToLive;
                    profileDescriptor.schemaId = iq.schemaId;
                    profileDescriptor.extra = iq.signature;

                    conversationService.store.updateDescriptor(profileDescriptor);

                    MemberConversation groupMember = envelope.member;
                    groupMember.joined = true;
                    for (EventListenerAdapter listener : conversationService.listeners) {
                        // Unlike other cases these tasks receive the envelope, not the member,
                        // with code 23.
                        conversationService.executor.execute(new DeferredTask2(listener, envelope, profileDescriptor, (byte) 23));
                    }

                    int deviceState = conversationService.nextIndex(envelope);
                    IdentifierFactory response = new IdentifierFactory(InvitationSchemas.SCHEMA, iq.requestId, deviceState, profileDescriptor.timestamp);
                    // A successful update is answered with code 36, not 37, carrying the
                    // descriptor's stored timestamp.
                    envelope.send(36, response);
                }
                return;
            }

            case 18: {
                ConversationServiceImpl conversationService = this.service;
                IdentifierFactory iq = (IdentifierFactory) iqPacket;
                MemberConversation groupMember = envelope.member;

                envelope.setSyncId(iq.syncId);

                PendingOperation operation = conversationService.scheduler.findEntry(groupMember.identity, iq.requestId);
                if (operation instanceof AnswerContactShareAction) {
                    AnswerContactShareAction answerContactShareActionIQ = (AnswerContactShareAction) operation;
                    Descriptor descriptor = answerContactShareActionIQ.contact;
                    if (descriptor != null) {
                        // createdTime is overwritten on every acknowledgement that finds the
                        // operation, and no RECEIVED status is reported here.
                        descriptor.createdTime = envelope.toLocalTime(iq.time);
                        conversationService.notifyChanged(descriptor, groupMember);
                    }
                }

                conversationService.scheduler.finish(envelope, operation);
                return;
            }

            case 19: {
                ConversationServiceImpl conversationService = this.service;
                IdentifierFactory iq = (IdentifierFactory) iqPacket;
                MemberConversation groupMember = envelope.member;

                envelope.setSyncId(iq.syncId);

                // The envelope is marked inactive before the reply is sent.
                envelope.active = false;

                Connection2 groupConnection = groupMember.getConnection();
                Connection2 contactConnection = groupMember.contact.getTwincode();

                // Secret flags are updated only when both connections exist, yet the reply with
                // the current time, code 38, goes out either way.
                if (contactConnection != null && groupConnection != null) {
                    conversationService.messageService.updateSecretFlags(contactConnection, groupConnection);
                }

                long timestamp = System.currentTimeMillis();
                int deviceState = conversationService.nextIndex(envelope);
                IdentifierFactory response = new IdentifierFactory(SchemaIds.SECOND_SCHEMA_ID, iqPacket.requestId, deviceState, timestamp);
                envelope.send(38, response);
                return;
            }

            case 20: {
                ConversationServiceImpl conversationService = this.service;
                MemberConversation groupMember = envelope.member;

                ConversationAckIQ iq = (ConversationAckIQ) iqPacket;

                long timestamp = -1L;
                // An unknown descriptor leaves timestamp -1 in the reply.
                Descriptor descriptor = conversationService.store.findById(iq.descriptor);
                if (descriptor != null) {
                    ConversationEvent conversation = groupMember.getConversation();
                    long time = envelope.toLocalTime(iq.time);
                    // The local type shadows the field and holds the receipt kind: 0 sets
                    // readTime, 1 receivedTime, 2 deliveredTime; any other ordinal changes nothing
                    // and keeps -1.
                    int type = DrawableUtils.ordinalOf(iq.type);
                    switch (type) {
                        case 0:
                            descriptor.readTime = time;
                            conversationService.notifyChanged(descriptor, groupMember);
                            conversationService.notifyStatus(descriptor, groupMember, ReactionType.READ, time);
                            timestamp = 0L;
                            break;

                        case 1:
                            descriptor.receivedTime = time;
                            // Only this kind calls updateRecord directly, and it notifies through
                            // the member's conversation.
                            conversationService.store.updateRecord(descriptor);
                            conversationService.notifyUpdate(0L, conversation, descriptor);
                            timestamp = 0L;
                            break;

                        case 2:
                            // A later delivery receipt keeps the first delivered time.
                            if (descriptor.deliveredTime == 0) {
                                descriptor.deliveredTime = time;
                                conversationService.notifyChanged(descriptor, groupMember);
                            }
                            timestamp = 0L;
                            break;
                    }
                }

                int deviceState = conversationService.nextIndex(envelope);
                IdentifierFactory response = new IdentifierFactory(ReceiptSchemas.SCHEMA, iq.requestId, deviceState, timestamp);
                envelope.send(26, response);
                return;
            }

            case 21:{
                ConversationServiceImpl conversationService = this.service;
                IdentifierFactory iq = (IdentifierFactory) iqPacket;
                MemberConversation groupMember = envelope.member;

                envelope.setSyncId(iq.syncId);

                PendingOperation operation = conversationService.scheduler.findEntry(groupMember.identity, iq.requestId);
                if (operation instanceof DescriptorOperation) {
                    DescriptorOperation updateOperation = (DescriptorOperation) operation;
                    // Only timestampType 2 is acted on; any other type is just finished.
                    if (updateOperation.timestampType == 2) {
                        Descriptor descriptor = conversationService.store.findById(updateOperation.descriptorId);
                        if (descriptor != null) {
                            // deliveredTime is set once from the local clock, but the update and
                            // listener tasks run on each such ack.
                            if (descriptor.deliveredTime == 0) {
                                descriptor.deliveredTime = System.currentTimeMillis();
                                conversationService.store.updateRecord(descriptor);
                            }
                            conversationService.notifyUpdate(0L, groupMember, descriptor);

                            for (EventListenerAdapter listener : conversationService.listeners) {
                                conversationService.executor.execute(new ListenerTask(listener, groupMember, descriptor, (byte) 1));
                            }
                        }
                    }
                }
                conversationService.scheduler.finish(envelope, operation);
                return;
            }

            case 22: {
                ConversationServiceImpl conversationService = this.service;
                AnnotationsIQ iq = (AnnotationsIQ) iqPacket;
                MemberConversation groupMember = envelope.member;

                long timestamp = -1L;

                GroupStore store = conversationService.channels;
                // Loaded from the channels store, not from the descriptor store used elsewhere; a
                // missing target gives -1.
                Descriptor targetDescriptor = store.loadDescriptor(iq.descriptorId);
                if (targetDescriptor != null) {
                    boolean needNotify = false;
                    // Collects what each merge changed; listener tasks receive it only if a merge
                    // returned true and it is not empty.
                    HashMap updates = new HashMap<>();
                    for (Map.Entry<UUID, List<AnnotationEntry>> entry : iq.annotations.entrySet()) {
                        UUID memberId = entry.getKey();
                        // Entries keyed by our own twincode id are skipped: ours are kept with no peer.
                        if (memberId.toString().equals(groupMember.getSourceId())) {
                            continue;
                        }

                        List<AnnotationEntry> entryIds = entry.getValue();
                        // needNotify is ORed across members, so one change among several is
                        // enough.
                        boolean changed = store.mergeRecords(targetDescriptor, memberId, entryIds, updates);
                        needNotify |= changed;
                    }

                    if (needNotify && !updates.isEmpty()) {
                        for (EventListenerAdapter listener : conversationService.listeners) {
                            conversationService.executor.execute(new ListenerTask(updates, listener, groupMember, targetDescriptor, (byte) 11));
                        }
                    }

                    // A found target is acknowledged with the current time even when nothing
                    // merged.
                    timestamp = System.currentTimeMillis();
                } else {
                    timestamp = -1L;
                }

                int deviceState = conversationService.nextIndex(envelope);
                IdentifierFactory response = new IdentifierFactory(AnnotationsReplySchemas.SERVICE_ID, iq.requestId, deviceState, timestamp);
                // This reply uses code 26, the same as the receipt case.
                envelope.send(26, response);

                return;
            }

            case 23: {
                ConversationServiceImpl conversationService = this.service;
                IdentifierFactory iq = (IdentifierFactory) iqPacket;
                MemberConversation member = envelope.member;

                envelope.setSyncId(iq.syncId);

                PendingOperation operation = conversationService.scheduler.findEntry(member.identity, iq.requestId);
                // An acknowledgement with no payload to apply: the pending operation is simply
                // finished.
                conversationService.scheduler.finish(envelope, operation);
                return;
            }

            case 24: {
                ConversationServiceImpl conversationService = this.service;
                ConfigurationPacket iq = (ConfigurationPacket) iqPacket;
                MemberConversation groupMember = envelope.member;
                // memberStore decides the timestamp echoed in the reply, code 28.
                long timestamp = conversationService.memberStore.applyConfiguration(groupMember, iq.payload);

                int deviceState = conversationService.nextIndex(envelope);
                IdentifierFactory response = new IdentifierFactory(CallSchemas.SCHEMA, iq.requestId, deviceState, timestamp);
                envelope.send(28, response);
                return;
            }

            case 25: {
                ConversationServiceImpl conversationService = this.service;
                IdentifierFactory iq = (IdentifierFactory) iqPacket;
                MemberConversation groupMember = envelope.member;

                envelope.setSyncId(iq.syncId);

                PendingOperation operation = conversationService.scheduler.findEntry(groupMember.identity, iq.requestId);
                if (operation instanceof GoCommand) {
                    GoCommand goCommand = (GoCommand) operation;
                    GroupInvitationDescriptor conversation = goCommand.resolvedRecord;
                    if (conversation != null) {
                        // timestamp is overwritten on every match, persisted, and announced to
                        // listeners with code 0.
                        conversation.timestamp = envelope.toLocalTime(iq.time);

                        conversationService.store.updateRecord(conversation);
                        for (EventListenerAdapter listener : conversationService.listeners) {
                            conversationService.executor.execute(new GroupMemberEventRunnable(listener, groupMember, conversation, (byte) 0));
                        }
                    }
                }
                conversationService.scheduler.finish(envelope, operation);
                return;
            }

            case 26: {
                ConversationServiceImpl conversationService = this.service;
                MemberConversation groupMember = envelope.member;
                OptionalRefRecord legacy = (OptionalRefRecord) iqPacket;
                UUID twincodeId = legacy.peerId;
                BinaryOrText binaryOrText = legacy.body;
                // With both a peer twincode and a body the message goes out with flags 1 and PEER
                // format, and this method sends no reply; otherwise an empty result is returned
                // with code 29.
                if (twincodeId != null && binaryOrText != null) {
                    conversationService.conversationService.sendMessage(twincodeId, binaryOrText,
                            1, legacy.extra, BarcodeFormat.PEER,
                            new CallbackHolder(conversationService, envelope, groupMember, legacy,
                                    (byte) 2));
                } else {

                    // Associate the contactId to the group member.
                    conversationService.memberStore.attachContact(groupMember, legacy.contactId);

                    int deviceState = conversationService.nextIndex(envelope);
                    // All optional fields of the result are null or 0.
                    ConnectionResultIQ response = new ConnectionResultIQ(ConnectionResultIQ.SCHEMA, legacy.requestId, deviceState, null, 0L, null, null, 0L, null, null, null);
                    envelope.send(29, response);
                }
                return;
            }

            case 27: {
                ConversationServiceImpl conversationService = this.service;
                ConnectionResultIQ iq = (ConnectionResultIQ) iqPacket;
                MemberConversation groupMember = envelope.member;

                RequestScheduler requestScheduler = conversationService.scheduler;
                PendingOperation operation = requestScheduler.findEntry(groupMember.identity, iq.requestId);
                // Only an AddMemberOperation is acted on; any other match, or none, is finished at
                // once.
                if (operation instanceof AddMemberOperation) {
                    PendingOperation pendingOperation = operation;
                    AddMemberOperation addMemberOperation = (AddMemberOperation) pendingOperation;
                    GroupInvitationDescriptor conversation = addMemberOperation.record;
                    UUID twincodeId = iq.peerId;
                    BinaryOrText binaryOrText = iq.body;
                    // When the result names a peer and a body, the operation is handed to the
                    // callback and is not finished here.
                    if (twincodeId != null && binaryOrText != null) {
                        conversationService.conversationService.sendMessage(twincodeId, binaryOrText,
                                1, iq.extra, BarcodeFormat.PEER,
                                new AddMemberConnectCallback(conversationService, envelope, groupMember, addMemberOperation,
                                        conversation, iq, addMemberOperation));
                    } else {

                        // Without a peer to contact, the invitation record, if any, is detached
                        // and the operation finished.
                        if (conversation != null) {
                            conversationService.memberStore.detachMember(conversation);
                        }

                        requestScheduler.finish(envelope, pendingOperation);
                    }
                } else {

                    requestScheduler.finish(envelope, operation);
                }
                return;
            }

            case 28: {
                ConversationServiceImpl conversationService = this.service;
                TwincodeRecord iq = (TwincodeRecord) iqPacket;
                MemberConversation groupMember = envelope.member;

                // The reply, code 31, always carries 0 after the member's ids and sequence are
                // updated.
                conversationService.memberStore.update(groupMember, iq.twincodeId, iq.peerTwincodeId, iq.sequence);

                int deviceState = conversationService.nextIndex(envelope);
                IdentifierFactory response = new IdentifierFactory(ServiceIds.SERVICE_ID, iq.requestId, deviceState, 0L);
                envelope.send(31, response);
                return;
            }

            case 29: {
                ConversationServiceImpl conversationService = this.service;
                DescriptorUpdateIQ iq = (DescriptorUpdateIQ) iqPacket;
                MemberConversation groupMember = envelope.member;

                // The peer's message takes its new text; an update of a message not kept, or
                // not the peer's own, is answered with -1.
                long timestamp = -1L;
                Descriptor descriptor = conversationService.store.findById(iq.descriptorId);
                Connection2 peer = groupMember.getConnection();
                // All four checks must pass; store.updateMessage returns the descriptor that is
                // passed on to notifyChanged.
                if (descriptor != null && iq.text != null && peer != null && peer.twincodeId.equals(descriptor.id.twincodeOutboundId)) {
                    descriptor = conversationService.store.updateMessage(descriptor.id, iq.text);
                    conversationService.notifyChanged(descriptor, groupMember);
                    timestamp = 0L;
                }

                int deviceState = conversationService.nextIndex(envelope);
                IdentifierFactory response = new IdentifierFactory(DescriptorSchemas.SCHEMA, iq.requestId, deviceState, timestamp);
                envelope.send(35, response);
                return;
            }

            // Unknown type values need no cast: any packet just finishes the pending operation it
            // answers.
            default:
                ConversationServiceImpl conversationService = this.service;
                MemberConversation member = envelope.member;

                PendingOperation operation = conversationService.scheduler.findEntry(member.identity, iqPacket.requestId);
                conversationService.scheduler.finish(envelope, operation);
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the prefix
     * test. The separator appended to the base stops a sibling such as /a/bc from matching /a/b,
     * and the directory itself is not counted as inside it. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {

        try {
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException exception) {
            return false;
        }
    }
}

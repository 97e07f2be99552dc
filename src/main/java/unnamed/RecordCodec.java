/*
 * Decodes and encodes records on a binary stream through ProtocolHelper, using one of 29 numbered
 * layouts or a default layout, chosen by the final type byte set at construction. read consumes
 * fields in a fixed sequence, always starting with a request id long, and builds the matching
 * record object. write casts the value to that class, calls the base class write, then emits the
 * layout's fields. The two methods share count bounds, presence markers and tri-state codes, and
 * constructor argument order often differs from wire order. Layouts 6 and 14 are decode-only, and
 * layout 28 hands a nested value to a serializer looked up through ActionDispatcher.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Because type is final and the class holds no other state of its own, an instance's read and
 * write use the same layout for its whole life.
 */
public final class RecordCodec extends BaseCodec {
   /**
    * Selects the case used by both read and write. Values 0 to 28 have their own layouts. Every
    * other value, including any negative byte, takes the default participant layout.
    */
   public final byte   type;
   
   /**
    * The first three arguments go unchanged to the base class, together with a fixed byte 4 that
    * does not depend on type. Only type is kept by this class.
    */
   public RecordCodec(UUID schemaId, int schemaVersion, Class clazz, byte type)
   {
      super(schemaId, schemaVersion, clazz, (byte) 4);
      
      this.type = type;
   }
   
   /**
    * Builds one record by reading its fields in the order the chosen case lists them. Every case
    * starts with a long that becomes the request id, either passed directly or wrapped in a
    * BinaryPacketIQ bound to this codec. Reordering reads changes the wire format. Several cases
    * pass reads straight in as constructor arguments, which relies on Java evaluating arguments
    * left to right.
    */
   @Override
   public final Object read(ActionDispatcher actionDispatcher, ProtocolHelper protocolHelper)
   {
      switch (type) {
         case 0:
         {
            long requestId = protocolHelper.readLong();
            // readString runs before readList because arguments are evaluated left to right, so
            // the name comes before the child list on the wire, as write case 0 emits them.
            return new NamedArrayRecord(this, new BinaryPacketIQ(this, requestId), protocolHelper.readString(), readList(protocolHelper));
         }
         case 1:
         {
            long requestId = protocolHelper.readLong();
            // kind is read before the presence marker, so it is on the wire even when the rest of
            // the body is absent.
            int kind = protocolHelper.readVarInt();
            ArrayList<EntryRecord> list = null;
            BinaryOrText payload = null;
            String title = null;
            String tag = null;
            // These defaults are returned when the marker is 0: zero for both longs and null for
            // every reference. A DataRecord built from an absent body therefore carries a null
            // typeId and a null list.
            long boostedEntryId = 0, state = 0;
            UUID typeId = null;
            byte[] data = null;
            
            // Presence marker produced by write case 1: 0 when the record's uuid is null,
            // otherwise 1. Any nonzero value here is treated as present.
            int entryState = protocolHelper.readVarInt();
            if (entryState != 0) {
               boostedEntryId = protocolHelper.readLong();
               typeId = protocolHelper.readUUID();
               state = protocolHelper.readLong();
               // On the write side this slot comes from payload.toText(), or is left empty when
               // the payload is null.
               payload = BinaryOrText.fromString(protocolHelper.readOptionalString());
               data = protocolHelper.readBytes();
               title = protocolHelper.readOptionalString();
               tag = protocolHelper.readOptionalString();
               // The marker variable is reused as the entry count. readSize gets 4096, the same
               // bound the writer passes to writeLength for this list.
               entryState = protocolHelper.readSize(4096);
            
               // A count of 0 leaves list null. A record written with an empty list and one
               // written with a null list therefore both read back with a null list.
               if (entryState != 0) {
                  // The capacity is the count read from the stream, so the loop below fills the
                  // list without it growing.
                  list = new ArrayList<>(entryState);
               
                  // Post-decrement: a count of 3 tests 3, 2 and 1 as positive and runs three
                  // times, leaving entryState at -1 afterwards.
                  while (entryState-- > 0) {
                     UUID entryId = protocolHelper.readUUID();
                     long entryTimestamp = protocolHelper.readLong();
                     String entryName = protocolHelper.readOptionalString();
                  
                     // EntryRecord takes timestamp, name, id, while the wire order is id,
                     // timestamp, name. Keep both orders in mind when changing either.
                     list.add(new EntryRecord(entryTimestamp, entryName, entryId));
                  }
               }
            }
            
            // boostedEntryId, read first in the body, is passed after data. The writer fills that
            // first slot from startTime, and the long stored as state from endTime.
            return new DataRecord(this, requestId, kind, typeId, state, payload, data, boostedEntryId, title, tag, list);
         }
         case 2:
         {
            long requestId = protocolHelper.readLong();
            // Argument order gives the wire order entry UUID, name, then child list, the same
            // order write case 2 emits.
            return new NamedEntryRecord(this, new BinaryPacketIQ(this, requestId), protocolHelper.readUUID(), protocolHelper.readString(),readList(protocolHelper));
         }
         case 3:
         {
            long requestId = protocolHelper.readLong();
            // The varint is mapped through ErrorCode.fromValue. Write case 3 produces it with
            // ErrorCode.toValue.
            return new ResultEvent(this, requestId, ErrorCode.fromValue(protocolHelper.readVarInt()));
         }
         case 4:
         {
            long requestId = protocolHelper.readLong();
            // The length is read with readVarInt and no bound argument, unlike the readSize counts
            // elsewhere. A zero or negative value makes the loop below run no times and yields an
            // empty list.
            int length = protocolHelper.readVarInt();
            // This list is never null, even for zero entries, unlike the optional lists in cases 1
            // and 12.
            ArrayList<IdTimestamp> list = new ArrayList<>();
            
            while (length-- > 0) {
               int id = protocolHelper.readVarInt();
               long timestamp = protocolHelper.readLong();
               
               list.add(new IdTimestamp(id, timestamp));
            }
            
            return new IdTimestampList(this, new BinaryPacketIQ(this, requestId), list);
         }
         case 5:
         {
            long requestId = protocolHelper.readLong();
            // Two separate sizes. total is stored on the ListEvent as is, while length counts the
            // peer entries that follow. Both use the 4096 bound that write case 5 passes to
            // writeLength, in the same order.
            int total = protocolHelper.readSize(4096);
            int length = protocolHelper.readSize(4096);
            ArrayList<PeerDescriptor> list = new ArrayList<>();
            
            while (length-- > 0) {
               UUID peerId = protocolHelper.readUUID();
               UUID ownerId = protocolHelper.readUUID();
               // Each byte field is taken as the backing array of the ByteBuffer that
               // readByteBuffer returns.
               byte[] keyBytes = protocolHelper.readByteBuffer().array();
               byte[] peerData = protocolHelper.readByteBuffer().array();
               
               // Per-peer member count with its own 4096 bound. All members of a peer come before
               // the next peer's UUIDs.
               int memberCount = protocolHelper.readSize(4096);
               ArrayList<MemberEntry> list2 = new ArrayList<>();
               
               while (memberCount-- > 0) {
                  UUID memberId = protocolHelper.readUUID();
                  long start = protocolHelper.readLong();
                  long end = protocolHelper.readLong();
                  long sequence = protocolHelper.readLong();
                  byte[] memberKey = protocolHelper.readByteBuffer().array();
                  byte[] memberData = protocolHelper.readByteBuffer().array();
               
                  // MemberEntry takes id, sequence, key, data, start, end, while the wire order is
                  // id, start, end, sequence, key, data. Keep both orders in step when editing.
                  list2.add(new MemberEntry(memberId, sequence, memberKey, memberData, start, end));
               }
               
               // PeerDescriptor receives the second UUID after both byte arrays, even though it
               // was read second on the wire.
               list.add(new PeerDescriptor(peerId, keyBytes, peerData, ownerId, list2));
            }
            
            return new ListEvent(this, requestId, total, list);
         }
         case 6:
         {
            long requestId = protocolHelper.readLong();
            BinaryPacketIQ iq = new BinaryPacketIQ(this, requestId);
            // The count is bounded by 32. The list is presized to it, and the index loop runs
            // exactly count times.
            int count = protocolHelper.readSize(32);
            ArrayList<StatEntry> list = new ArrayList<>(count);
            
            for (int index = 0; index < count; index++) {
               // Each stat entry is two strings followed by four longs, in the order of the
               // StatEntry constructor.
               String name = protocolHelper.readString();
               String label = protocolHelper.readString();
               long start = protocolHelper.readLong();
               long end = protocolHelper.readLong();
               long sent = protocolHelper.readLong();
               long received = protocolHelper.readLong();
               
               list.add(new StatEntry(name, label, start, end, sent, received));
            }
            
            // Write case 6 throws CodecException, so records of this layout are only decoded by
            // this codec.
            return new StatListRecord(this, iq, list);
         }
         case 7:
         {
            long requestId = protocolHelper.readLong();
            // kind is a varint, while the three values after it are full longs.
            int kind = protocolHelper.readVarInt();
            long first = protocolHelper.readLong();
            long second = protocolHelper.readLong();
            long third = protocolHelper.readLong();
            
            return new UuidBoxEntry(this, requestId, kind, first, second, third);
         }
         case 8:
         {
            long requestId = protocolHelper.readLong();
            int kind = protocolHelper.readVarInt();
            // One varint kind and one long identifier follow the request id. Write case 8 emits
            // them in the same order.
            long identifier = protocolHelper.readLong();
            
            return new IdentifierFactory(this, requestId, kind, identifier);
         }
         case 9:
         {
            long requestId = protocolHelper.readLong();
            // This local type shadows the field only inside this block. The outer switch has
            // already used the field.
            int type = protocolHelper.readVarInt();
            long timestamp = protocolHelper.readLong();
            
            // The varint index and the timestamp are written back by write case 9 in this same
            // order.
            return new IndexedTimestampEvent(this, new BinaryPacketIQ(this, requestId), type, timestamp);
         }
         case 10:
         {
            long requestId = protocolHelper.readLong();
            long identifier = protocolHelper.readLong();
            // Wire values 0, 1 and 2 are stored as 1, 2 and 3. For example, a stream value of 1
            // builds a TimedPositionNode with state 2.
            int stateValue = protocolHelper.readVarInt();
            int state;
            
            switch (stateValue) {
               case 0:
                  state = 1;
                  break;
               case 1:
                  state = 2;
                  break;
               case 2:
                  state = 3;
                  break;
               default:
                  // Any other value calls MultiModeAdapter.throwUndeclared. If that call returns,
                  // read yields null instead of a record.
                  MultiModeAdapter.throwUndeclared();
                  return null;
            }
            
            return new TimedPositionNode(this, new BinaryPacketIQ(this, requestId), identifier, state);
         }
         case 11:
            // Eight longs are read in one expression. Left-to-right evaluation makes the first the
            // request id and the next seven the TimedData fields in constructor order. Splitting
            // this into locals must keep that order, which write case 11 mirrors with start, end,
            // sent, received, failed, pending, total.
            return new NestedRecord(this, new BinaryPacketIQ(this, protocolHelper.readLong()),
                    new TimedData(protocolHelper.readLong(), protocolHelper.readLong(), protocolHelper.readLong(),
                            protocolHelper.readLong(), protocolHelper.readLong(), protocolHelper.readLong(), protocolHelper.readLong()));
         case 12:
         {
            long requestId = protocolHelper.readLong();
            BinaryPacketIQ iq = new BinaryPacketIQ(this, requestId);
            long timestamp = protocolHelper.readLong();
            ArrayList<UUID> list = null;
            ArrayList<TaggedListEntry> entries = null;
            
            // Declares size and mapSize in one statement; only mapSize gets the first count. It is
            // bounded by 20, like the writer's writeLength for the id list.
            int size, mapSize = protocolHelper.readSize(20);
            
            // A zero count leaves list null. The writer emits 0 for a null id list and also for an
            // empty one, so both read back as null.
            if (mapSize > 0) {
               list = new ArrayList<>();
               // The count moves to size so that mapSize can serve as the loop counter. With size
               // 3, mapSize++ < size tests 0, 1 and 2 as true and 3 as false, so three UUIDs are
               // read.
               size = mapSize;
               mapSize = 0;
               
               while (mapSize++ < size) {
                  list.add(protocolHelper.readUUID());
               }
            }
            
            // Second count, again bounded by 20, for the tagged entries. entries stays null when
            // it is 0.
            mapSize = protocolHelper.readSize(20);
            
            if (mapSize > 0) {
               size = mapSize;
               entries = new ArrayList<>(size);
               mapSize = 0;
               
               while (mapSize++ < size) {
                  UUID entryId = protocolHelper.readUUID();
                  // Each entry nests a generic list, read by readList, between its UUID and its
                  // byte payload. Write case 12 uses writeList and writeOptionalBytes for these.
                  ArrayList items = readList(protocolHelper);
                  byte[] entryData = protocolHelper.readBytes();
                  
                  entries.add(new TaggedListEntry(entryId, items, entryData));
               }
            }
            
            return new ListsRecord(this, iq, timestamp, list, entries);
         }
         case 13:
         {
            long requestId = protocolHelper.readLong();
            // Another block-local type that shadows the field.
            int type = protocolHelper.readVarInt();
            long value = protocolHelper.readLong();
            long timestamp = protocolHelper.readLong();
            
            // IndexedRecord takes type first and this codec last, an argument order different from
            // the other record constructors here.
            return new IndexedRecord(type, requestId, value, timestamp, this);
         }
         case 14:
         {
            long requestId = protocolHelper.readLong();
            BinaryPacketIQ iq = new BinaryPacketIQ(this, requestId);
            // Two varints follow the request id: the first is mapped through ErrorCode.fromValue,
            // the second is kept as a raw int.
            ErrorCode errorCode = ErrorCode.fromValue(protocolHelper.readVarInt());
            int code = protocolHelper.readVarInt();
            
            // Write case 14 throws CodecException, so this layout is decode-only as well.
            return new ErrorCodeRecord(this, iq, errorCode, code);
         }
         case 15:
         {
            long requestId = protocolHelper.readLong();
            long value = protocolHelper.readLong();
            long timestamp = protocolHelper.readLong();
         
            // The type varint comes last on the wire even though it is the first argument. It is
            // read inside the call, after value and timestamp have been consumed. This matches
            // write case 15, which writes value, timestamp, then type.
            return new IndexedTimedRecord(protocolHelper.readVarInt(), requestId, value, timestamp, this);
         }
         case 16:
         {
            long requestId = protocolHelper.readLong();
            // The single long after the request id is the value that write case 16 emits.
            return new UpdateTwincodeIQ(this, new BinaryPacketIQ(this, requestId), protocolHelper.readLong());
         }
         case 17:
         {
            long requestId = protocolHelper.readLong();
            UUID uuid = protocolHelper.readUUID();
            String name = protocolHelper.readOptionalString();
            
            // Tri-state encoding shared with write case 17: 0 means null, 1 means true and 2 means
            // false. For example, a stored Boolean.FALSE is written as 2 and reads back as false.
            int enabled = protocolHelper.readVarInt();
            Boolean on;
            
            switch (enabled) {
               case 0:
                  on = null;
                  break;
               case 1:
                  on = true;
                  break;
               case 2:
                  on = false;
                  break;
               default:
                  // Any other marker goes to throwUndeclared. If that returns, the method returns
                  // null without reading the rest of the record.
                  MultiModeAdapter.throwUndeclared();
                  return null;
            }
            
            // The variable is reused for the second tri-state, the visible flag, and later holds
            // the two array lengths.
            enabled = protocolHelper.readVarInt();
            
            Boolean visible;
            
            switch (enabled) {
               case 0:
                  visible = null;
                  break;
               case 1:
                  visible = true;
                  break;
               case 2:
                  visible = false;
                  break;
               default:
                  MultiModeAdapter.throwUndeclared();
                  return null;
            }
            
            int type = protocolHelper.readVarInt();
            // Count of primary triples, bounded by 32 as in the writer's writeLength. The array is
            // sized exactly and filled slot by slot.
            enabled = protocolHelper.readSize(32);
            StringTriple[] primary = new StringTriple[enabled];
            int mapSize = 0;
            
            while (mapSize < enabled) {
               // Each triple is three strings, read in the order first, second, third of the
               // StringTriple constructor.
               String first = protocolHelper.readString();
               String second = protocolHelper.readString();
               String third = protocolHelper.readString();
               primary[mapSize] = new StringTriple(first, second, third);
               ++mapSize;
            }
            
            // Secondary triples follow the primary ones with the same bound and layout.
            enabled = protocolHelper.readSize(32);
            StringTriple[] secondary = new StringTriple[enabled];
            mapSize = 0;
            
            while (mapSize < enabled) {
               String first = protocolHelper.readString();
               String second = protocolHelper.readString();
               String third = protocolHelper.readString();
               secondary[mapSize] = new StringTriple(first, second, third);
               ++mapSize;
            }
            
            // readList runs as the final argument, so the generic item list ends the record.
            return new ComplexRecord(this, requestId, uuid, name, on, visible, type, primary, secondary, readList(protocolHelper));
         }
         case 18:
         {
            long requestId = protocolHelper.readLong();
            String name = protocolHelper.readString();
            String description = protocolHelper.readString();
            // Only the third string is optional; the first two use readString. The byte field
            // comes last.
            String label = protocolHelper.readOptionalString();
            byte[] payload = protocolHelper.readBytes();
            
            return new ParticipantInfoIQ(this, requestId, name, description, label, payload);
         }
         case 19:
         {
            long requestId = protocolHelper.readLong();
            // The name string is the only field after the request id, matching write case 19.
            return new NamedRecord(this, requestId, protocolHelper.readString());
         }
         case 20:
         {
            long requestId = protocolHelper.readLong();
            UUID sender = protocolHelper.readUUID();
            long timestamp = protocolHelper.readLong();
            // An optional UUID and an optional descriptor id. On write, the descriptor id is
            // encoded as 0, or as 1 followed by its uuid and version.
            UUID twincodeOutbound = protocolHelper.readOptionalUUID();
            DescriptorId reply = VersionedIdCodec.readOptional(protocolHelper);
            long sendTo = protocolHelper.readLong();
            long expireTimeout = protocolHelper.readLong();
            long identifier = protocolHelper.readLong();
            String owner = protocolHelper.readString();
            // source is a varint between the owner string and the trailing byte buffer.
            int source = protocolHelper.readVarInt();
            byte[] data = protocolHelper.readByteBuffer().array();
            
            // ContentData takes identifier third, though on the wire it follows expireTimeout. The
            // writer fills that slot from createdTimestamp.
            return new ContentRecord(this, requestId, new ContentData(sender, timestamp, identifier, twincodeOutbound,
                    reply, sendTo, expireTimeout, owner, source), data);
         }
         case 21:
         {
            long requestId = protocolHelper.readLong();
            UUID descriptorUuid = protocolHelper.readUUID();
            long descriptorVersion = protocolHelper.readLong();
            long start = protocolHelper.readLong();
            long end = protocolHelper.readLong();
            
            byte[] bytes = null;
            int length = 0;
            // Presence marker: only the value 1 reads a payload. Any other value leaves bytes null
            // and length 0.
            if (protocolHelper.readVarInt() == 1) {
               bytes = protocolHelper.readByteBuffer().array();
               length = bytes.length;
            }
            
            // The descriptor id gets 0 as its first component. The constructor receives a fixed 0
            // before the payload and the payload's full array length.
            return new SegmentData(this, requestId, new DescriptorId(0L, descriptorUuid, descriptorVersion), start, end, 0,bytes, length);
         }
         case 22:
         {
            long requestId = protocolHelper.readLong();
            UUID sender = protocolHelper.readUUID();
            long timestamp = protocolHelper.readLong();
            UUID twincodeOutbound = protocolHelper.readOptionalUUID();
            DescriptorId reply = VersionedIdCodec.readOptional(protocolHelper);
            long sendTo = protocolHelper.readLong();
            long expireTimeout = protocolHelper.readLong();
            long identifier = protocolHelper.readLong();
            String replyTo = protocolHelper.readOptionalString();
            long duration = protocolHelper.readLong();
            boolean copyAllowed = protocolHelper.readBoolean();
            // First marker of the media record, produced by write case 22 from record.data: 0 for
            // null, 1 for a non-empty array, 2 for an empty one.
            int type = protocolHelper.readVarInt();
            boolean deleted = false;
            byte[] data = null;
            
            // Marker 1 keeps the bytes, and marker 2 reads and discards the buffer; both set
            // deleted. Any other value reads nothing. For example, a record written with a
            // zero-length array is sent as 2 plus an empty buffer, and reads back with data null
            // and deleted true.
            switch (type) {
               case 1:
                  data = protocolHelper.readByteBuffer().array();
                  deleted = true;
                  break;
               case 2:
                  protocolHelper.readByteBuffer();
                  deleted = true;
               // Case 2 falls through into this empty default, which does nothing further.
               default:
            }
            
            MediaDescriptor descriptor;
            // The variable is reused for the second marker, which picks the descriptor subtype and
            // how many extra fields follow.
            type = protocolHelper.readVarInt();
            
            int width;
            int height;
            long mediaDuration;
            
            // Tags 0 to 4 map to the base descriptor, image with width and height, audio with a
            // duration, video with width, height and duration, and named file with one string.
            // Write case 22 emits the same tags from the descriptor type ordinal.
            switch (type) {
               case 0:
                  descriptor = new MediaDescriptor(sender, timestamp, identifier, twincodeOutbound, reply,
                          copyAllowed, deleted, sendTo, expireTimeout, duration, replyTo);
                  break;
               case 1:
                  width = protocolHelper.readVarInt();
                  height = protocolHelper.readVarInt();
                  descriptor = new ImageMedia(sender, timestamp, identifier, twincodeOutbound, reply,
                          copyAllowed, deleted, sendTo, expireTimeout, duration, replyTo, width, height);
                  break;
               case 2:
                  mediaDuration = protocolHelper.readLong();
                  descriptor = new AudioDescriptor(sender, timestamp, identifier, twincodeOutbound, reply,
                          copyAllowed, deleted, sendTo, expireTimeout, duration, replyTo, mediaDuration);
                  break;
               case 3:
                  width = protocolHelper.readVarInt();
                  height = protocolHelper.readVarInt();
                  mediaDuration = protocolHelper.readLong();
                  descriptor = new VideoDescriptor(sender, timestamp, identifier, twincodeOutbound, reply,
                          copyAllowed, deleted, sendTo, expireTimeout, duration, replyTo, width, height, mediaDuration);
                  break;
               case 4:
                  // NamedFileDescriptor takes its arguments in a different order from the other
                  // subtypes. The file name is read inside the call, after all the common fields.
                  descriptor = new NamedFileDescriptor(timestamp, identifier, sendTo, expireTimeout,
                          duration, reply, replyTo, protocolHelper.readString(), sender,
                          twincodeOutbound, copyAllowed, deleted);
                  break;
               default:
                  MultiModeAdapter.throwUndeclared();
                  return null;
            }
            
            return new MediaRecord(this, requestId, descriptor, data);
         }
         case 23:
         {
            long requestId = protocolHelper.readLong();
            UUID sender = protocolHelper.readUUID();
            long timestamp = protocolHelper.readLong();
            UUID twincodeOutbound = protocolHelper.readOptionalUUID();
            DescriptorId reply = VersionedIdCodec.readOptional(protocolHelper);
            long sendTo = protocolHelper.readLong();
            long expireTimeout = protocolHelper.readLong();
            long identifier = protocolHelper.readLong();
            // Five doubles end this layout. Case 24 reads the same fields plus one trailing
            // boolean.
            double latitude = protocolHelper.readDouble();
            double longitude = protocolHelper.readDouble();
            double altitude = protocolHelper.readDouble();
            double mapLatitudeDelta = protocolHelper.readDouble();
            double mapLongitudeDelta = protocolHelper.readDouble();
            
            // The last three constructor arguments are fixed here to false, null and false.
            return new InvitationCodeDescriptor(this, requestId, new GeolocationDescriptor(sender, timestamp,
                    identifier, twincodeOutbound, reply, sendTo, expireTimeout, latitude, longitude, altitude,
                    mapLatitudeDelta, mapLongitudeDelta, false, null, false));
         }
         case 24:
         {
            long requestId = protocolHelper.readLong();
            UUID uuid = protocolHelper.readUUID();
            long timestamp = protocolHelper.readLong();
            UUID twincodeOutboundId = protocolHelper.readOptionalUUID();
            DescriptorId replyToDescriptorId = VersionedIdCodec.readOptional(protocolHelper);
            long replyToSequenceId = protocolHelper.readLong();
            long expirationTimeout = protocolHelper.readLong();
            long createdTimestamp = protocolHelper.readLong();
            double latitude = protocolHelper.readDouble();
            double longitude = protocolHelper.readDouble();
            double altitude = protocolHelper.readDouble();
            double mapLatitudeDelta = protocolHelper.readDouble();
            double mapLongitudeDelta = protocolHelper.readDouble();
            // This extra boolean is what separates this layout from case 23. It becomes the last
            // constructor argument.
            boolean mapNightMode = protocolHelper.readBoolean();
            
            return new InvitationCodeDescriptor(this, requestId, new GeolocationDescriptor(uuid, timestamp, createdTimestamp,
                    twincodeOutboundId, replyToDescriptorId, replyToSequenceId, expirationTimeout, latitude, longitude, altitude,
                    mapLatitudeDelta, mapLongitudeDelta, false, null, mapNightMode));
         }
         case 25:
         {
            long requestId = protocolHelper.readLong();
            UUID uuid = protocolHelper.readUUID();
            long timestamp = protocolHelper.readLong();
            UUID publicKey = protocolHelper.readOptionalUUID();
            long flags = protocolHelper.readLong();
            long flags2 = protocolHelper.readLong();
            long sequenceId = protocolHelper.readLong();
            long permissions = protocolHelper.readLong();
            long hiddenMembersCount = protocolHelper.readLong();
            long publicMembersCount = protocolHelper.readLong();
            long adminMembersCount = protocolHelper.readLong();
            // Both trailing values are strings. The first goes into RequestDescriptor and the
            // second into the TypedSerializer itself.
            String schemaId = protocolHelper.readString();
            String signature = protocolHelper.readString();
            
            // The three member counts are grouped into a KredAmount. The writer emits them from
            // descriptor.amounts in the same order, right after permissions.
            return new TypedSerializer(this, requestId,
                    new RequestDescriptor(uuid, timestamp, sequenceId, publicKey, flags, flags2,
                            new KredAmount(hiddenMembersCount, publicMembersCount, adminMembersCount),
                            schemaId, permissions), signature);
         }
         case 26:
         {
            long requestId = protocolHelper.readLong();
            UUID id = protocolHelper.readUUID();
            long modificationDate = protocolHelper.readLong();
            UUID publicKey = protocolHelper.readOptionalUUID();
            DescriptorId descriptorId = VersionedIdCodec.readOptional(protocolHelper);
            long validityPeriod = protocolHelper.readLong();
            long expirationTimeout = protocolHelper.readLong();
            long modificationTime = protocolHelper.readLong();
            // A schema UUID and a varint identifier select the payload form. Write case 26 always
            // emits ObjectDescriptor.SCHEMA_ID and 1.
            UUID schemaId = protocolHelper.readUUID();
            int identifier = protocolHelper.readVarInt();
            
            // Only that exact pair is decoded, reading a string and then a boolean in argument
            // order. For example, identifier 2 with the same schema reaches throwUndeclared.
            if (ObjectDescriptor.SCHEMA_ID.equals(schemaId) && identifier == 1) {
               return new ObjectRecord(this, requestId, new ObjectDescriptor(id, modificationDate, modificationTime, publicKey, descriptorId, protocolHelper.readString(),
                       protocolHelper.readBoolean(), validityPeriod, expirationTimeout));
            }
            
            MultiModeAdapter.throwUndeclared();
            return null;
         }
         case 27:
         {
            long requestId = protocolHelper.readLong();
            UUID uuid = protocolHelper.readUUID();
            long timestamp = protocolHelper.readLong();
            UUID signature = protocolHelper.readOptionalUUID();
            long sequenceId = protocolHelper.readLong();
            long flags = protocolHelper.readLong();
            long flags2 = protocolHelper.readLong();
            boolean anonymous = protocolHelper.readBoolean();
            boolean multiChoices = protocolHelper.readBoolean();
            String title = protocolHelper.readString();
            ArrayList<Choice> list = new ArrayList<>();
            // Choice count, bounded by 10, the same bound write case 27 gives writeLength.
            int count = protocolHelper.readSize(10);
            int index = 0;
            
            while (index < count) {
               int choiceId = protocolHelper.readVarInt();
               String text = protocolHelper.readString();
               list.add(new Choice(choiceId, text));
               ++index;
            }
            
            // PollData takes flags2 third and flags after sequenceId, unlike the wire order of
            // sequenceId, flags, flags2.
            return new CollectionRecord(this, requestId, new PollData(uuid, timestamp, flags2, signature,
                    sequenceId, flags, anonymous, title, list, multiChoices));
         }
         case 28:
         {
            long requestId = protocolHelper.readLong();
            UUID sender = protocolHelper.readUUID();
            long timestamp = protocolHelper.readLong();
            long modificationDate = protocolHelper.readLong();
            long expiration = protocolHelper.readLong();
            int flags = protocolHelper.readVarInt();
            // The schema UUID and the identifier are looked up together through
            // actionDispatcher.findByIdentifier to find the serializer for the nested value.
            UUID schemaId = protocolHelper.readUUID();
            int identifier = protocolHelper.readVarInt();
            Serializer item = actionDispatcher.findByIdentifier(identifier, schemaId);
            
            if (item != null) {
               // The nested serializer reads its own fields from the same stream, right after the
               // identifier. A null lookup result leads to throwUndeclared without the nested
               // bytes being read.
               Object object = item.read(actionDispatcher, protocolHelper);
               
               // RequestSubject keeps the serializer together with the decoded object. Write case
               // 28 uses that stored serializer to encode the nested value.
               return new ConnectionItem(this, requestId, new RequestSubject(sender, timestamp,
                       item, object, modificationDate, expiration), flags);
            }
            
            MultiModeAdapter.throwUndeclared();
            return null;
         }
         default:
         {
            // Any type outside 0 to 28 decodes a participant record: header fields, two
            // certificate UUIDs and one boolean.
            long requestId = protocolHelper.readLong();
            UUID id = protocolHelper.readUUID();
            long modificationDate = protocolHelper.readLong();
            UUID publicKey = protocolHelper.readOptionalUUID();
            DescriptorId descriptorId = VersionedIdCodec.readOptional(protocolHelper);
            long sequenceId = protocolHelper.readLong();
            long flags = protocolHelper.readLong();
            long flags2 = protocolHelper.readLong();
            UUID certificateIssuerId = protocolHelper.readUUID();
            UUID certificateId = protocolHelper.readUUID();
            boolean nonAuth = protocolHelper.readBoolean();
            
            // ParticipantRecord receives null in its eighth position; that value is not read from
            // the stream.
            return new AttributeSerializer(this, requestId, new ParticipantRecord(id, modificationDate, flags2, publicKey, descriptorId,
               certificateIssuerId, certificateId, null, nonAuth, sequenceId, flags));
         }
      }
   }
   
   /**
    * Encodes value with the layout chosen by type. value must be an instance of the class that
    * read returns for the same type, or the cast fails with ClassCastException. Apart from cases 6
    * and 14, each case calls the base write first and then emits its fields. Cases 6 and 14 throw
    * CodecException before this method writes anything.
    */
   @Override
   public final void write(ActionDispatcher actionDispatcher, ProtocolHelper protocolHelper, Object value) throws CodecException
   {
      switch (type) {
         case 0:
         {
            super.write(actionDispatcher, protocolHelper, value);
            NamedArrayRecord record = (NamedArrayRecord) value;
            protocolHelper.writeString(record.name);
            // name then children, the order read case 0 consumes through its constructor
            // arguments.
            protocolHelper.writeList(record.children);
            break;
         }
         case 1:
         {
            super.write(actionDispatcher, protocolHelper, value);
            DataRecord record = (DataRecord) value;
            int kind = record.kind;
            List entries = record.entries;
            // kind is written before the presence marker, so it is always present.
            protocolHelper.writeVarIntRaw(kind);
            UUID uuid = record.uuid;
            
            // A null uuid alone decides that the body is left out. Payload, data, label, tag and
            // entries are then not written at all.
            if (uuid == null) {
               protocolHelper.writeVarIntRaw(0);
            } else {
               protocolHelper.writeVarIntRaw(1);
               protocolHelper.writeVarLong(record.startTime);
               protocolHelper.writeUUID(uuid);
               protocolHelper.writeVarLong(record.endTime);
               BinaryOrText payload = record.payload;
               // A null payload is written as an empty optional string.
               protocolHelper.writeOptionalString(payload != null ? payload.toText() : null);
               protocolHelper.writeOptionalBytes(record.data);
               protocolHelper.writeOptionalString(record.label);
               protocolHelper.writeOptionalString(record.tag);
               // A null list is written as count 0. A non-null list goes through writeLength with
               // bound 4096, the same value read passes to readSize.
               if (entries == null) {
                  protocolHelper.writeVarIntRaw(0);
               } else {
                  protocolHelper.writeLength(entries.size(), 4096);
                  Iterator iterator = entries.iterator();
                  
                  while (iterator.hasNext()) {
                     EntryRecord entry = (EntryRecord) iterator.next();
                     protocolHelper.writeUUID(entry.id);
                     protocolHelper.writeVarLong(entry.timestamp);
                     protocolHelper.writeOptionalString(entry.name);
                  }
               }
            }
            
            // return is used instead of break. Nothing follows the switch, so the effect is the
            // same.
            return;
         }
         case 2:
         {
            super.write(actionDispatcher, protocolHelper, value);
            NamedEntryRecord record = (NamedEntryRecord) value;
            protocolHelper.writeUUID(record.entryId);
            protocolHelper.writeString(record.name);
            protocolHelper.writeList(record.children);
            break;
         }
         case 3:
            super.write(actionDispatcher, protocolHelper, value);
            // ErrorCode.toValue turns the result into the varint that read case 3 maps back with
            // fromValue.
            protocolHelper.writeVarIntRaw(ErrorCode.toValue(((ResultEvent) value).result));
            break;
         case 4:
         {
            super.write(actionDispatcher, protocolHelper, value);
            IdTimestampList timestampList = (IdTimestampList) value;
            // A plain varint count with no bound argument, matching the readVarInt on the read
            // side.
            protocolHelper.writeVarIntRaw(timestampList.entries.size());
            Iterator iterator = timestampList.entries.iterator();
            
            while (iterator.hasNext()) {
               IdTimestamp timestamp = (IdTimestamp) iterator.next();
               protocolHelper.writeVarIntRaw(timestamp.id);
               protocolHelper.writeVarLong(timestamp.timestamp);
            }
            
            break;
         }
         case 5:
         {
            super.write(actionDispatcher, protocolHelper, value);
            ListEvent event = (ListEvent) value;
            // count is written first as the total, then the actual number of peers; these are two
            // separate values.
            protocolHelper.writeLength(event.count, 4096);
            ArrayList peers = event.items;
            protocolHelper.writeLength(peers.size(), 4096);
            int peerCount = peers.size();
            int index = 0;
            
            while (index < peerCount) {
               PeerDescriptor peer = (PeerDescriptor) peers.get(index);
               ++index;
               // sessionId goes in the first UUID slot and peerId in the second; read stores these
               // as peerId and ownerId.
               UUID peerId = peer.sessionId;
               ArrayList memberList = peer.members;
               BinaryOrText peerKey = peer.key;
               protocolHelper.writeUUID(peerId);
               protocolHelper.writeUUID(peer.peerId);
               // toBytes is called once for the array and again for the length argument, so both
               // calls must yield arrays of the same length.
               byte[] keyBytes = peerKey.toBytes();
               protocolHelper.writeBytesWithLength(0, peerKey.toBytes().length, keyBytes);
               byte[] peerData = peer.secret;
               protocolHelper.writeBytesWithLength(0, peerData.length, peerData);
               // Member count bounded by 4096, matching readSize on the read side. All members are
               // written before the next peer.
               protocolHelper.writeLength(memberList.size(), 4096);
               int memberCount = memberList.size();
               int memberIndex = 0;
               
               while (memberIndex < memberCount) {
                  MemberEntry member = (MemberEntry) memberList.get(memberIndex);
                  ++memberIndex;
                  UUID memberId = member.id;
                  BinaryOrText memberKey = member.key;
                  protocolHelper.writeUUID(memberId);
                  // start, end and sequence are written in that order, the same order read
                  // consumes them before building MemberEntry.
                  protocolHelper.writeVarLong(member.start);
                  protocolHelper.writeVarLong(member.end);
                  protocolHelper.writeVarLong(member.sequence);
                  byte[] memberKeyBytes = memberKey.toBytes();
                  protocolHelper.writeBytesWithLength(0, memberKey.toBytes().length, memberKeyBytes);
                  byte[] memberData = member.data;
                  protocolHelper.writeBytesWithLength(0, memberData.length, memberData);
               }
            }
            
            break;
         }
         case 6:
            // Type 6 cannot be encoded. The exception is thrown before the base write runs.
            throw new CodecException();
         case 7:
         {
            super.write(actionDispatcher, protocolHelper, value);
            UuidBoxEntry entry = (UuidBoxEntry) value;
            // The varint index and then three longs: the count and order that read case 7 expects.
            protocolHelper.writeVarIntRaw(entry.index);
            protocolHelper.writeVarLong(entry.timestamp);
            protocolHelper.writeVarLong(entry.duration);
            protocolHelper.writeVarLong(entry.offset);
            break;
         }
         case 8:
         {
            super.write(actionDispatcher, protocolHelper, value);
            IdentifierFactory factory = (IdentifierFactory) value;
            protocolHelper.writeVarIntRaw(factory.kind);
            // kind as a varint, then identifier, the order read case 8 uses.
            protocolHelper.writeVarLong(factory.identifier);
            break;
         }
         case 9:
         {
            super.write(actionDispatcher, protocolHelper, value);
            IndexedTimestampEvent event = (IndexedTimestampEvent) value;
            // The index varint comes before the timestamp, as in read case 9.
            protocolHelper.writeVarIntRaw(event.index);
            protocolHelper.writeVarLong(event.timestamp);
            break;
         }
         case 10:
         {
            super.write(actionDispatcher, protocolHelper, value);
            TimedPositionNode node = (TimedPositionNode) value;
            protocolHelper.writeVarLong(node.timestamp);
            // The attempt is turned into an index through DrawableUtils.indexOf. Indexes 0, 1 and
            // 2 are written as the same varint value.
            int index = DrawableUtils.indexOf(node.attempt);
            
            switch (index) {
               case 0:
                  protocolHelper.writeVarIntRaw(0);
                  break;
               case 1:
                  protocolHelper.writeVarIntRaw(1);
                  break;
               case 2:
                  protocolHelper.writeVarIntRaw(2);
               default:
            }
            break;
         }
         case 11:
         {
            super.write(actionDispatcher, protocolHelper, value);
            NestedRecord record = (NestedRecord) value;
            // Seven longs in the order start, end, sent, received, failed, pending, total. Read
            // case 11 passes them to TimedData in this same order.
            protocolHelper.writeVarLong(record.data.start);
            TimedData timedData = record.data;
            protocolHelper.writeVarLong(timedData.end);
            protocolHelper.writeVarLong(timedData.sent);
            protocolHelper.writeVarLong(timedData.received);
            protocolHelper.writeVarLong(timedData.failed);
            protocolHelper.writeVarLong(timedData.pending);
            protocolHelper.writeVarLong(timedData.total);
            break;
         }
         case 12:
         {
            super.write(actionDispatcher, protocolHelper, value);
            ListsRecord record = (ListsRecord) value;
            // Despite the local name, this holds record.timestamp, which is written first.
            long identifier = record.timestamp;
            List entries = record.entries;
            protocolHelper.writeVarLong(identifier);
            List list = record.ids;
            
            // A null id list is written as 0. Otherwise the count uses bound 20, like readSize in
            // read case 12. An empty non-null list also writes a zero count, which reads back as
            // null.
            if (list == null) {
               protocolHelper.writeVarIntRaw(0);
            } else {
               protocolHelper.writeLength(list.size(), 20);
               Iterator idIterator = list.iterator();
               
               while (idIterator.hasNext()) {
                  UUID uuid = (UUID) idIterator.next();
                  protocolHelper.writeUUID(uuid);
               }
            }
            
            if (entries == null) {
               protocolHelper.writeVarIntRaw(0);
            } else {
               // Tagged entries use the same bound of 20. Each entry is its UUID, its item list,
               // then its optional bytes.
               protocolHelper.writeLength(entries.size(), 20);
               Iterator entryIterator = entries.iterator();
               
               while (entryIterator.hasNext()) {
                  TaggedListEntry entry = (TaggedListEntry) entryIterator.next();
                  protocolHelper.writeUUID(entry.id);
                  protocolHelper.writeList(entry.items);
                  protocolHelper.writeOptionalBytes(entry.data);
               }
            }
            
            break;
         }
         case 13:
         {
            super.write(actionDispatcher, protocolHelper, value);
            IndexedRecord record = (IndexedRecord) value;
            protocolHelper.writeVarIntRaw(record.type);
            protocolHelper.writeVarLong(record.value);
            // type, value, timestamp: the order read case 13 consumes them.
            protocolHelper.writeVarLong(record.timestamp);
            break;
         }
         case 14:
            // Type 14 cannot be encoded. The exception is thrown before the base write runs.
            throw new CodecException();
         case 15:
         {
            super.write(actionDispatcher, protocolHelper, value);
            IndexedTimedRecord record = (IndexedTimedRecord) value;
            // value and timestamp come before type here, the order read case 15 relies on.
            protocolHelper.writeVarLong(record.value);
            protocolHelper.writeVarLong(record.timestamp);
            protocolHelper.writeVarIntRaw(record.type);
            break;
         }
         case 16:
         {
            super.write(actionDispatcher, protocolHelper, value);
            UpdateTwincodeIQ iq = (UpdateTwincodeIQ) value;
            // The single value long is all this layout carries after the base write.
            protocolHelper.writeVarLong(iq.value);
            break;
         }
         case 17:
         {
            super.write(actionDispatcher, protocolHelper, value);
            ComplexRecord record = (ComplexRecord) value;
            UUID uuid = record.id;
            // email holds primaryEntries and text holds secondaryEntries. Primary is written
            // first, as read case 17 expects.
            StringTriple[] text = record.secondaryEntries;
            StringTriple[] email = record.primaryEntries;
            protocolHelper.writeUUID(uuid);
            protocolHelper.writeOptionalString(record.name);
            Boolean flag = record.enabled;
            
            // Tri-state flag: null is written as 0, true as 1, false as 2.
            if (flag == null) {
               protocolHelper.writeVarIntRaw(0);
            } else {
               protocolHelper.writeVarIntRaw(flag ? 1 : 2);
            }
            
            flag = record.visible;
            
            if (flag == null) {
               protocolHelper.writeVarIntRaw(0);
            } else {
               protocolHelper.writeVarIntRaw(flag ? 1 : 2);
            }
            
            protocolHelper.writeVarIntRaw(record.type);
            // Each array's length is bounded by 32, matching readSize(32) on read.
            protocolHelper.writeLength(email.length, 32);
            
            for (int index = 0; index < email.length; ++index) {
               StringTriple identifiers = email[index];
               protocolHelper.writeString(identifiers.first);
               protocolHelper.writeString(identifiers.second);
               protocolHelper.writeString(identifiers.third);
            }
            
            protocolHelper.writeLength(text.length, 32);
            int index2 = 0;
            int length = text.length;
            
            while (index2 < length) {
               StringTriple friend = text[index2];
               protocolHelper.writeString(friend.first);
               protocolHelper.writeString(friend.second);
               protocolHelper.writeString(friend.third);
               ++index2;
            }
            
            // The generic item list closes the record, read back by the final readList.
            protocolHelper.writeList(record.items);
            break;
         }
         case 18:
         {
            super.write(actionDispatcher, protocolHelper, value);
            ParticipantInfoIQ iq = (ParticipantInfoIQ) value;
            // memberId and name fill the two required strings, description the optional one and
            // avatar the byte field, matching read case 18's order.
            protocolHelper.writeString(iq.memberId);
            protocolHelper.writeString(iq.name);
            protocolHelper.writeOptionalString(iq.description);
            protocolHelper.writeOptionalBytes(iq.avatar);
            break;
         }
         case 19:
         {
            super.write(actionDispatcher, protocolHelper, value);
            NamedRecord iq = (NamedRecord) value;
            // Only the name string follows the base write.
            protocolHelper.writeString(iq.name);
            break;
         }
         case 20:
         {
            super.write(actionDispatcher, protocolHelper, value);
            ContentRecord record = (ContentRecord) value;
            ContentData content = record.content;
            // The descriptor id's uuid and version open the body; read stores them as sender and
            // timestamp.
            protocolHelper.writeUUID(content.descriptorId.uuid);
            protocolHelper.writeVarLong(content.descriptorId.version);
            protocolHelper.writeOptionalUUID(content.ownerId);
            // An absent reply is a single 0. A present one is 1 followed by its uuid and version.
            DescriptorId descriptorId = content.replyTo;
            
            if (descriptorId == null) {
               protocolHelper.writeVarIntRaw(0);
            } else {
               protocolHelper.writeVarIntRaw(1);
               protocolHelper.writeUUID(descriptorId.uuid);
               protocolHelper.writeVarLong(descriptorId.version);
            }
            
            protocolHelper.writeVarLong(content.sendTo);
            protocolHelper.writeVarLong(content.expireTimeout);
            protocolHelper.writeVarLong(content.createdTimestamp);
            protocolHelper.writeString(content.text);
            protocolHelper.writeVarIntRaw(content.source);
            // The data bytes end the record; read case 20 takes them from readByteBuffer.
            protocolHelper.writeBytes(record.data);
            break;
         }
         case 21:
         {
            super.write(actionDispatcher, protocolHelper, value);
            SegmentData segment = (SegmentData) value;
            protocolHelper.writeUUID(segment.header.uuid);
            protocolHelper.writeVarLong(segment.header.version);
            protocolHelper.writeVarLong(segment.startOffset);
            protocolHelper.writeVarLong(segment.endOffset);
            byte[] bytes = segment.payload;
            // A null payload writes marker 0 only. Otherwise marker 1 comes before the bytes, and
            // 1 is the only marker read case 21 treats as present.
            if (bytes != null) {
               protocolHelper.writeVarIntRaw(1);
               protocolHelper.writeBytesWithLength(segment.count, segment.flags, bytes);
            } else {
               protocolHelper.writeVarIntRaw(0);
            }
            break;
         }
         case 22:
         {
            super.write(actionDispatcher, protocolHelper, value);
            MediaRecord record = (MediaRecord) value;
            MediaDescriptor descriptor = record.descriptor;
            byte[] data = record.data;
            protocolHelper.writeUUID(descriptor.descriptorId.uuid);
            protocolHelper.writeVarLong(descriptor.descriptorId.version);
            protocolHelper.writeOptionalUUID(descriptor.ownerId);
            DescriptorId replyTo = descriptor.replyTo;
            
            if (replyTo == null) {
               protocolHelper.writeVarIntRaw(0);
            } else {
               protocolHelper.writeVarIntRaw(1);
               protocolHelper.writeUUID(replyTo.uuid);
               protocolHelper.writeVarLong(replyTo.version);
            }
            
            protocolHelper.writeVarLong(descriptor.sendTo);
            protocolHelper.writeVarLong(descriptor.expireTimeout);
            protocolHelper.writeVarLong(descriptor.createdTimestamp);
            // The optional description and mediaTimestamp fill the slots read case 22 stores as
            // replyTo and duration.
            protocolHelper.writeOptionalString(descriptor.description);
            protocolHelper.writeVarLong(descriptor.mediaTimestamp);
            protocolHelper.writeBoolean(descriptor.copyAllowed);
            int length = 0;
            
            // Worked values: data null writes 0 and no bytes. Data of length 5 writes 1, then the
            // five bytes. Data of length 0 writes 2, then an empty byte field.
            if (data != null) {
               length = data.length;
               protocolHelper.writeVarIntRaw(length != 0 ? 1 : 2);
               protocolHelper.writeBytesWithLength(0, length, data);
            } else {
               protocolHelper.writeVarIntRaw(0);
            }
            
            // The descriptor type ordinal selects the media tag written on the wire.
            int ordinal = descriptor.getType().ordinal();
            
            // Ordinals 3 to 7 become tags 0 to 4. For instance, an image descriptor whose ordinal
            // is 4 writes tag 1 followed by its width and height.
            switch (ordinal) {
               case 3:
                  protocolHelper.writeVarIntRaw(0);
                  break;
               case 4:
                  ImageMedia imageDescriptor = (ImageMedia) descriptor;
                  protocolHelper.writeVarIntRaw(1);
                  protocolHelper.writeVarIntRaw(imageDescriptor.width);
                  protocolHelper.writeVarIntRaw(imageDescriptor.height);
                  break;
               case 5:
                  AudioDescriptor audioDescriptor = (AudioDescriptor) descriptor;
                  protocolHelper.writeVarIntRaw(2);
                  protocolHelper.writeVarLong(audioDescriptor.duration);
                  break;
               case 6:
                  VideoDescriptor videoDescriptor = (VideoDescriptor) descriptor;
                  protocolHelper.writeVarIntRaw(3);
                  protocolHelper.writeVarIntRaw(videoDescriptor.width);
                  protocolHelper.writeVarIntRaw(videoDescriptor.height);
                  protocolHelper.writeVarLong(videoDescriptor.duration);
                  break;
               case 7:
                  NamedFileDescriptor namedFileDescriptor = (NamedFileDescriptor) descriptor;
                  protocolHelper.writeVarIntRaw(4);
                  protocolHelper.writeString(namedFileDescriptor.fileName);
                  break;
               default:
                  // Reached for ordinals outside 3 to 7, after the common fields and the data have
                  // already been written.
                  MultiModeAdapter.throwUndeclared();
            }
            
            break;
         }
         case 23:
         {
            super.write(actionDispatcher, protocolHelper, value);
            // Cases 23 and 24 share this whole prefix; 24 adds only the trailing boolean.
            GeolocationDescriptor descriptor = ((InvitationCodeDescriptor) value).contact;
            protocolHelper.writeUUID(descriptor.descriptorId.uuid);
            protocolHelper.writeVarLong(descriptor.descriptorId.version);
            protocolHelper.writeOptionalUUID(descriptor.sendTo);
            DescriptorId replyTo = descriptor.replyToId;
            
            if (replyTo == null) {
               protocolHelper.writeVarIntRaw(0);
            } else {
               protocolHelper.writeVarIntRaw(1);
               protocolHelper.writeUUID(replyTo.uuid);
               protocolHelper.writeVarLong(replyTo.version);
            }
            
            protocolHelper.writeVarLong(descriptor.sendDate);
            protocolHelper.writeVarLong(descriptor.expireTimeout);
            protocolHelper.writeVarLong(descriptor.createdTime);
            // Five doubles. Read case 23 stores the last two as the map latitude and longitude
            // deltas.
            protocolHelper.writeDouble(descriptor.latitude);
            protocolHelper.writeDouble(descriptor.longitude);
            protocolHelper.writeDouble(descriptor.altitude);
            protocolHelper.writeDouble(descriptor.accuracy);
            protocolHelper.writeDouble(descriptor.speed);
            break;
         }
         case 24:
         {
            super.write(actionDispatcher, protocolHelper, value);
            GeolocationDescriptor descriptor = ((InvitationCodeDescriptor) value).contact;
            protocolHelper.writeUUID(descriptor.descriptorId.uuid);
            protocolHelper.writeVarLong(descriptor.descriptorId.version);
            protocolHelper.writeOptionalUUID(descriptor.sendTo);
            DescriptorId replyTo = descriptor.replyToId;
            
            if (replyTo == null) {
               protocolHelper.writeVarIntRaw(0);
            } else {
               protocolHelper.writeVarIntRaw(1);
               protocolHelper.writeUUID(replyTo.uuid);
               protocolHelper.writeVarLong(replyTo.version);
            }
            
            protocolHelper.writeVarLong(descriptor.sendDate);
            protocolHelper.writeVarLong(descriptor.expireTimeout);
            protocolHelper.writeVarLong(descriptor.createdTime);
            protocolHelper.writeDouble(descriptor.latitude);
            protocolHelper.writeDouble(descriptor.longitude);
            protocolHelper.writeDouble(descriptor.altitude);
            protocolHelper.writeDouble(descriptor.accuracy);
            protocolHelper.writeDouble(descriptor.speed);
            // The one field that case 23 does not write. Read case 24 keeps it as the last
            // constructor argument.
            protocolHelper.writeBoolean(descriptor.fileFlag);
            break;
         }
         case 25:
         {
            super.write(actionDispatcher, protocolHelper, value);
            TypedSerializer serializer = (TypedSerializer) value;
            RequestDescriptor descriptor = serializer.descriptor;
            // A null descriptor selects the shorter form. The break inside this if leaves the
            // whole switch, so the descriptor fields below are skipped.
            if (descriptor == null) {
               // The file form: the file's id and version, then its sha256.
               protocolHelper.writeUUID(serializer.file.descriptorId.uuid);
               protocolHelper.writeVarLong(serializer.file.descriptorId.version);
               protocolHelper.writeString(serializer.name);
               break;
            }
            protocolHelper.writeUUID(descriptor.descriptorId.uuid);
            protocolHelper.writeVarLong(descriptor.descriptorId.version);
            protocolHelper.writeOptionalUUID(descriptor.ownerId);
            protocolHelper.writeVarLong(descriptor.sendTo);
            protocolHelper.writeVarLong(descriptor.expireTimeout);
            protocolHelper.writeVarLong(descriptor.createdTimestamp);
            // permissions is written right after the three timing longs, followed by the three
            // counts from amounts.
            protocolHelper.writeVarLong(descriptor.permissions);
            KredAmount amount = descriptor.amounts;
            protocolHelper.writeVarLong(amount.hiddenCount);
            protocolHelper.writeVarLong(amount.publicCount);
            protocolHelper.writeVarLong(amount.adminCount);
            protocolHelper.writeString(descriptor.schemaId);
            // serializer.name is the last string, the slot read case 25 stores as signature.
            protocolHelper.writeString(serializer.name);
            break;
         }
         case 26:
         {
            super.write(actionDispatcher, protocolHelper, value);
            ObjectRecord record = (ObjectRecord) value;
            ObjectDescriptor descriptor = record.descriptor;
            protocolHelper.writeUUID(descriptor.descriptorId.uuid);
            protocolHelper.writeVarLong(descriptor.descriptorId.version);
            protocolHelper.writeOptionalUUID(descriptor.sendTo);
            DescriptorId replyTo = descriptor.replyToId;
            
            if (replyTo == null) {
               protocolHelper.writeVarIntRaw(0);
            } else {
               protocolHelper.writeVarIntRaw(1);
               protocolHelper.writeUUID(replyTo.uuid);
               protocolHelper.writeVarLong(replyTo.version);
            }
            
            protocolHelper.writeVarLong(descriptor.sendDate);
            protocolHelper.writeVarLong(descriptor.expireTimeout);
            protocolHelper.writeVarLong(descriptor.createdTime);
            // The schema UUID and the identifier 1 are written as constants, the exact pair read
            // case 26 requires before it decodes the rest.
            protocolHelper.writeUUID(ObjectDescriptor.SCHEMA_ID);
            protocolHelper.writeVarIntRaw(1);
            protocolHelper.writeString(descriptor.description);
            // The description string and then the readOnly boolean, in the argument order read
            // case 26 uses.
            protocolHelper.writeBoolean(descriptor.readOnly);
            break;
         }
         case 27:
         {
            super.write(actionDispatcher, protocolHelper, value);
            CollectionRecord record = (CollectionRecord) value;
            PollData poll = record.poll;
            protocolHelper.writeUUID(poll.descriptorId.uuid);
            protocolHelper.writeVarLong(poll.descriptorId.version);
            protocolHelper.writeOptionalUUID(poll.ownerId);
            protocolHelper.writeVarLong(poll.sendTo);
            protocolHelper.writeVarLong(poll.expireTimeout);
            protocolHelper.writeVarLong(poll.createdTimestamp);
            // The two booleans come before the title, the order read case 27 uses.
            protocolHelper.writeBoolean(poll.anonymous);
            protocolHelper.writeBoolean(poll.multipleChoices);
            protocolHelper.writeString(poll.title);
            ArrayList choices = poll.choices;
            // At most 10 choices, by the bound passed to writeLength, the same value readSize uses
            // on read.
            protocolHelper.writeLength(choices.size(), 10);
            Iterator iterator = choices.iterator();
            
            while (iterator.hasNext()) {
               Choice choice = (Choice) iterator.next();
               // Each choice is its index varint then its label string.
               protocolHelper.writeVarIntRaw(choice.index);
               protocolHelper.writeString(choice.label);
            }
            
            break;
         }
         case 28:
         {
            super.write(actionDispatcher, protocolHelper, value);
            ConnectionItem connectionItem = (ConnectionItem) value;
            RequestSubject item = connectionItem.subject;
            protocolHelper.writeUUID(item.descriptorId.uuid);
            protocolHelper.writeVarLong(item.descriptorId.version);
            protocolHelper.writeVarLong(item.sendTo);
            protocolHelper.writeVarLong(item.expireTimeout);
            // connectionItem.version fills the varint that read case 28 stores as flags.
            protocolHelper.writeVarIntRaw(connectionItem.version);
            // The nested value is encoded by the serializer stored in the subject, which read case
            // 28 obtains from findByIdentifier.
            item.serializer.write(actionDispatcher, protocolHelper, item.value);
            break;
         }
         default:
         {
            super.write(actionDispatcher, protocolHelper, value);
            // Any type outside 0 to 28 writes a participant record, taken from the serializer
            // field of the AttributeSerializer.
            ParticipantRecord participant = ((AttributeSerializer) value).serializer;
            protocolHelper.writeUUID(participant.descriptorId.uuid);
            protocolHelper.writeVarLong(participant.descriptorId.version);
            protocolHelper.writeOptionalUUID(participant.ownerId);
            DescriptorId replyTo = participant.replyTo;
            
            if (replyTo == null) {
               protocolHelper.writeVarIntRaw(0);
            } else {
               protocolHelper.writeVarIntRaw(1);
               protocolHelper.writeUUID(replyTo.uuid);
               protocolHelper.writeVarLong(replyTo.version);
            }
            
            protocolHelper.writeVarLong(participant.created);
            protocolHelper.writeVarLong(participant.expireTimeout);
            protocolHelper.writeVarLong(participant.createdTimestamp);
            // The two certificate UUIDs and the nonAuth flag close the record, in the order read
            // consumes them.
            protocolHelper.writeUUID(participant.certificateIssuerId);
            protocolHelper.writeUUID(participant.certificateId);
            protocolHelper.writeBoolean(participant.nonAuth);
         }
      }
   }
}

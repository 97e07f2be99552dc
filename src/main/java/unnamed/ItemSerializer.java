/*
 * Reads and writes a family of push IQ packets whose shape is chosen by the kind byte. Every kind
 * first handles a common part: the parent factory's fields, then a request id, an action string
 * and a major and minor version. Kinds 0 to 5 follow it with one or two variable-length longs, 6,
 * 7 and 9 add nothing, and 8 adds a mode, a payload and a header list. write mirrors wrap field
 * for field, so both must change together for packets to round-trip. For kinds 1 and 4 the target
 * class decides whether the packet or an answer of the same layout is built.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class ItemSerializer extends TypedFactory {
    /**
     * Selects the layout in both wrap and write; any value outside 0 to 8 gets the
     * common-part-only layout of kind 9.
     */
    public final byte kind;

    public ItemSerializer(UUID schemaId, int schemaVersion, Class clazz, byte kind) {
        super(schemaId, schemaVersion, clazz, (byte) 5);

        this.kind = kind;
    }

    @Override
    public final Object wrap(ActionDispatcher deserializer, ProtocolHelper decoder) {
        switch (this.kind) {
            case 0: {
                // Each case reads the common part before its own fields, in the same order its
                // write case emits them.
                PushIQ iq = (PushIQ) this.readBase(deserializer, decoder);
                long workerId = decoder.readVarLong();

                return new WorkerIdIQ(iq, workerId);
            }
            case 1: {
                PushIQ iq = (PushIQ) this.readBase(deserializer, decoder);
                long stopCallId = decoder.readVarLong();
                long userId = decoder.readVarLong();

                // The answer to a pushed chunk has the same layout: its receive time and the next chunk's start.
                return this.clazz == PushFileChunkIQ.OnPushFileChunkIQ.class ? new PushFileChunkIQ.OnPushFileChunkIQ(iq, stopCallId, userId) : new StopCallIQ(iq, stopCallId, userId);
            }
            case 2: {
                PushIQ iq = (PushIQ) this.readBase(deserializer, decoder);
                long endCallId = decoder.readVarLong();

                return new EndCallIQ(iq, endCallId);
            }
            case 3: {
                PushIQ iq = (PushIQ) this.readBase(deserializer, decoder);
                long callId = decoder.readVarLong();

                return new CallIdIQ(iq, callId);
            }
            case 4: {
                PushIQ iq = (PushIQ) this.readBase(deserializer, decoder);
                long triggerCallId = decoder.readVarLong();

                // The answers to the conversation's pushes have the same layout, their receive time for the id.
                return this.clazz == TriggerCallIQ.class ? new TriggerCallIQ(iq, triggerCallId) : readAnswer(iq, triggerCallId);
            }
            case 5: {
                PushIQ iq = (PushIQ) this.readBase(deserializer, decoder);
                long terminateId = decoder.readVarLong();

                return new TerminateIQ(iq, terminateId);
            }
            case 6: {
                PushIQ iq = (PushIQ) this.readBase(deserializer, decoder);

                return new PlainPushIQ(iq);
            }
            case 7: {
                PushIQ iq = (PushIQ) this.readBase(deserializer, decoder);

                return new EmptyPushIQ(iq);
            }
            case 8: {
                PushIQ iq = (PushIQ) this.readBase(deserializer, decoder);
                int typeOrdinal = decoder.readVarInt();
                // The wire value 1 stands for mode 3, any other value for mode 5.
                int type = typeOrdinal == 1 ? 3 : 5;
                long payload = decoder.readVarLong();
                // Header count; each header follows as a UUID and then a varlong value.
                long remaining = decoder.readVarLong();
                // The list stays null when the count is zero, so an empty list that was written
                // reads back as null.
                List headers = null;
                if (remaining > 0L) {
                    headers = new ArrayList();
                    while (remaining > 0) {
                        UUID headerUuid = decoder.readUUID();
                        long headerValue = decoder.readVarLong();
                        // Only the value and the UUID travel on the wire; the middle argument is
                        // always null here.
                        HeaderEntry descriptor = new HeaderEntry(headerValue, null, headerUuid);

                        headers.add(descriptor);
                        remaining--;
                    }
                }

                return new HeadersIQ(iq, type, payload, headers);
            }
            case 9:
            // Kind 9 and any unknown kind carry only the common part.
            default: {
                PushIQ iq = (PushIQ) this.readBase(deserializer, decoder);

                return new DefaultPushIQ(iq);
            }
        }
    }

    @Override
    public void write(ActionDispatcher serializer, ProtocolHelper encoder, Object value) throws CodecException {
        int type;
        switch (this.kind) {
            case 0: {
                this.writeBase(serializer, encoder, value);

                encoder.writeVarLong(((WorkerIdIQ) value).workerId);
                break;
            }
            case 1: {
                this.writeBase(serializer, encoder, value);
                // Checked before the StopCallIQ cast, which an answer object would fail; the
                // answer's two longs go in the same slots as the stop call's.
                if (value instanceof PushFileChunkIQ.OnPushFileChunkIQ) {
                    encoder.writeVarLong(((PushFileChunkIQ.OnPushFileChunkIQ) value).receivedTimestamp);
                    encoder.writeVarLong(((PushFileChunkIQ.OnPushFileChunkIQ) value).nextChunkStart);
                    break;
                }
                StopCallIQ stopCall = (StopCallIQ) value;
                long stopCallId = stopCall.stopCallId;
                long userId = stopCall.userId;

                encoder.writeVarLong(stopCallId);
                encoder.writeVarLong(userId);
                break;
            }
            case 2: {
                this.writeBase(serializer, encoder, value);
                EndCallIQ endCall = (EndCallIQ) value;
                long endCallId = endCall.endCallId;

                encoder.writeVarLong(endCallId);
                break;
            }
            case 3: {
                this.writeBase(serializer, encoder, value);
                CallIdIQ call = (CallIdIQ) value;
                long callId = call.callId;

                encoder.writeVarLong(callId);
                break;
            }
            case 4: {
                this.writeBase(serializer, encoder, value);
                // Any value that is not a TriggerCallIQ is taken as an answer, and its
                // receivedTimestamp is written in the id's slot.
                long triggerCallId = value instanceof TriggerCallIQ ? ((TriggerCallIQ) value).triggerCallId : answerTime(value);

                encoder.writeVarLong(triggerCallId);
                break;
            }
            case 5: {
                this.writeBase(serializer, encoder, value);
                TerminateIQ terminate = (TerminateIQ) value;
                long terminateId = terminate.terminateId;

                encoder.writeVarLong(terminateId);
                break;
            }
            // Kinds 6 and 7 carry nothing beyond the common part.
            case 6:
            case 7:
                this.writeBase(serializer, encoder, value);
                break;
            case 8: {
                this.writeBase(serializer, encoder, value);
                HeadersIQ headersIq = (HeadersIQ) value;
                int typeOrdinal = headersIq.mode;
                List headers = headersIq.headers;
                long payload = headersIq.payload;
                // Mode 3 is written as 1 and any other mode as 0. On reading, 1 becomes 3 and
                // anything else becomes 5, so modes 3 and 5 round-trip while any other mode reads
                // back as 5.
                type = typeOrdinal == 3 ? 1 : 0;
                encoder.writeVarIntRaw(type);
                encoder.writeVarLong(payload);
                // A null list is written as count 0, the same as an empty list.
                if (headers == null) {
                    encoder.writeVarLong(0L);
                } else {
                    encoder.writeVarLong(headers.size());
                    for (Iterator it = headers.iterator(); it.hasNext(); ) {
                        HeaderEntry descriptor = (HeaderEntry) it.next();
                        UUID headerUuid = descriptor.uuid;
                        long headerValue = descriptor.value;

                        encoder.writeUUID(headerUuid);
                        encoder.writeVarLong(headerValue);
                    }
                }
                break;
            }
            case 9:
            default:
                this.writeBase(serializer, encoder, value);
                break;
        }
    }

    /**
     * An answer to a push of the conversation, as the class that this serializer is for, with the
     * time the peer received the push.
     */
    private Object readAnswer(PushIQ iq, long receivedTimestamp) {
        try {
            // Needs a public constructor taking a PushIQ and a long; if it is missing or throws,
            // the reflective error is wrapped in an IllegalStateException.
            return this.clazz.getConstructor(PushIQ.class, long.class).newInstance(iq, receivedTimestamp);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("No answer " + this.clazz, exception);
        }
    }

    /**
     * The time that an answer to a push of the conversation gives.
     */
    private static long answerTime(Object answer) {
        try {
            // getField finds only a public field named receivedTimestamp, and getLong reads it as
            // a long; if it is absent, an IllegalStateException is thrown.
            return answer.getClass().getField("receivedTimestamp").getLong(answer);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("No answer " + answer, exception);
        }
    }

    /**
     * Reads the parent factory's fields first, then the four push fields in writeBase's order, and
     * wraps the parent packet in a PushIQ that every kind builds on.
     */
    public final Object readBase(ActionDispatcher deserializer, ProtocolHelper decoder) {
        IqPacket iq = (IqPacket) super.wrap(deserializer, decoder);
        long requestId = decoder.readVarLong();
        String action = decoder.readString();
        int majorVersion = decoder.readVarInt();
        int minorVersion = decoder.readVarInt();

        return new PushIQ(iq, requestId, action, majorVersion, minorVersion);
    }

    /**
     * The value must be a PushIQ; the parent's fields go out first so that readBase finds them in
     * the same place.
     */
    public final void writeBase(ActionDispatcher serializer, ProtocolHelper encoder, Object value) throws CodecException {
        super.write(serializer, encoder, value);

        PushIQ iq = (PushIQ) value;
        encoder.writeVarLong(iq.requestId);
        encoder.writeString(iq.action);

        // Both versions are written raw as varints and read back with readVarInt.
        encoder.writeVarIntRaw(iq.majorVersion);
        encoder.writeVarIntRaw(iq.minorVersion);
    }
}

package unnamed;

import java.util.HashMap;
import java.util.UUID;

/**
 * The engine's service of the room commands: a room lives on the server, which answers each
 * command sent about its twincode (get its configuration, set its name or its description) with
 * the room's configuration (a RoomConfigResult). The answer reaches the conversation listeners as
 * a descriptor of the room's conversation whose payload is that result, as the room's other
 * answers do (PeerCallbackHandler kind 2).
 */
public final class RoomCommandService extends ActionHandler {
    // our own ids: the code doesn't give the command's
    public static final int GET_CONFIG = 0;
    public static final int SET_NAME = 1;
    public static final int SET_DESCRIPTION = 2;

    /**
     * A command: its request id, the room's twincode, the command, then the name or the
     * description that it sets.
     */
    public static final BaseCodec COMMAND_SCHEMA = new BaseCodec(UUID.fromString("3e6b0f52-9d1a-4c87-b2e4-7a5c19d08f63"), 1, Command.class, (byte) 4) {
        @Override
        public void write(ActionDispatcher dispatcher, ProtocolHelper writer, Object object) throws CodecException {
            Command command = (Command) object;
            writer.writeLong(command.requestId);
            writer.writeUUID(command.roomId);
            writer.writeInt(command.command);
            if (command.command != GET_CONFIG) {
                writer.writeString(command.value);
            }
        }
    };

    /**
     * The room's answer: the request id, the error code, then whether it has a configuration and
     * that configuration.
     */
    public static final BaseCodec RESULT_SCHEMA = new BaseCodec(RoomConfigResult.SCHEMA_ID, 1, Answer.class, (byte) 4) {
        @Override
        public Object read(ActionDispatcher dispatcher, ProtocolHelper reader) {
            long requestId = reader.readLong();
            int errorCode = reader.readInt();
            RoomConfig config = reader.readVarInt() != 0 ? FileUtils.readCacheKey(reader) : null;
            return new Answer(this, new RoomConfigResult(requestId, errorCode, config));
        }
    };

    /** A command about a room, and the conversation that its answer belongs to. */
    public static final class Command extends BinaryPacketIQ {
        public final UUID roomId;
        public final int command;
        public final String value;
        public final ConversationEvent conversation;

        public Command(long requestId, UUID roomId, int command, String value, ConversationEvent conversation) {
            super(COMMAND_SCHEMA, requestId);
            this.roomId = roomId;
            this.command = command;
            this.value = value;
            this.conversation = conversation;
        }
    }

    /** The packet of a room's answer. */
    public static final class Answer extends BinaryPacketIQ {
        public final RoomConfigResult result;

        public Answer(BaseCodec codec, RoomConfigResult result) {
            super(codec, result.requestId);
            this.result = result;
        }
    }

    /** The commands sent, by request id, until their answer comes; guarded by itself. */
    public final HashMap<Long, Command> pendingCommands = new HashMap<>();

    public RoomCommandService(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
        // our own service number (ActionHandler.NAMES): the rooms' service runs whenever the engine is connected
        this.configuration = new ServiceConfiguration("1.0.0", 19, true);
        this.dispatcher.register(COMMAND_SCHEMA);
        this.dispatcher.register(RESULT_SCHEMA);
        transport.addHandler(RESULT_SCHEMA, packet -> onAnswer(((Answer) packet).result));
    }

    /**
     * Sends the command to the room; when it can't go out, the listeners get its error at once.
     */
    public void send(Command command) {
        synchronized (this.pendingCommands) {
            this.pendingCommands.put(command.requestId, command);
        }
        ErrorCode errorCode = sendPacket(command);
        if (errorCode != ErrorCode.SUCCESS) {
            synchronized (this.pendingCommands) {
                this.pendingCommands.remove(command.requestId);
            }
            for (EventListenerAdapter listener : this.evroren.conversationService.listeners) {
                listener.onError(command.requestId, errorCode, null);
            }
        }
    }

    /**
     * The room answered a command: the listeners get the answer as a descriptor of the room's
     * conversation, under the command's request id.
     */
    private void onAnswer(RoomConfigResult result) {
        recordRequestId(result.requestId);
        Command command;
        synchronized (this.pendingCommands) {
            command = this.pendingCommands.remove(result.requestId);
        }
        if (command == null) {
            return;
        }
        ContentDescriptor descriptor = new ContentDescriptor(new DescriptorId(0L, command.roomId, result.requestId), System.currentTimeMillis(), null, null);
        descriptor.payload = result;
        for (EventListenerAdapter listener : this.evroren.conversationService.listeners) {
            listener.onPause(result.requestId, command.conversation, descriptor);
        }
    }
}

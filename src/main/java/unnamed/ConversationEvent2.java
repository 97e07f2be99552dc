/*
 * Packet holding a conversation event: the twin and peer identifiers, an integer event type, a
 * list of parts and a text, with the codec and request id kept by the superclass; toString yields
 * an empty string and appendFields adds nothing.
 */
package unnamed;

import java.util.List;
import java.util.UUID;

public final class ConversationEvent2 extends BinaryPacketIQ {

    public final UUID twinId;
    public final UUID peerId;
    public final int eventType;
    public final List parts;
    public final String text;

    public ConversationEvent2(BaseCodec codec, long requestId, UUID twinId, UUID peerId, int mode, List objects, String msg) {
        super(codec, requestId);
        this.twinId = twinId;
        this.peerId = peerId;
        eventType = mode;
        parts = objects;
        text = msg;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public void appendFields(StringBuilder sb) {
    }
}

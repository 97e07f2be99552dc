package unnamed;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Callbacks name the peer by UUID; onData and onStatus also carry a last flag.
 */
public interface ConversationListener
{
    void onData(final UUID peerId, final ByteBuffer buffer, final boolean last);
    
    void onStatus(final UUID peerId, final String status, final boolean last);
    
    void onRemoved(final UUID peerId);
    
    MenuCallbackWrapper createStream(final StreamDescriptor descriptor);
}

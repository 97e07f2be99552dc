package unnamed;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Callbacks name the peer by UUID; onData and onStatus also carry a last flag. A conversation
 * settings screen hears its contact or group loaded and deleted; each listener hears only what it
 * overrides.
 */
public interface ConversationListener
{
    default void onData(final UUID peerId, final ByteBuffer buffer, final boolean last) {
    }
    
    default void onStatus(final UUID peerId, final String status, final boolean last) {
    }
    
    default void onRemoved(final UUID peerId) {
    }
    
    default MenuCallbackWrapper createStream(final StreamDescriptor descriptor) {
        return null;
    }

    default void onContact(Contact contact, Bitmap avatar) {
    }

    default void onGroup(Group group, Bitmap avatar) {
    }

    default void onDeleted(UUID id) {
    }
}

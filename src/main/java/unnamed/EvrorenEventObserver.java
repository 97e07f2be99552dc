/*
 * Callback base for events from the service layer: twincode and peer changes, connection state,
 * conversations, messages, images, files and database objects. Every callback but onReady has an
 * empty body, so a subclass overrides only the events it needs and the rest are ignored. Many
 * callbacks take a requestId as their first argument; the others, such as onConnected, onCount or
 * onPeerInfoUpdated, report changes without one.
 */
package unnamed;

import java.util.UUID;

public abstract class EvrorenEventObserver {
    public void onTwincodeId(UUID twincodeOutboundId) {
    }

    public void onTwincodeUpdated(long requestId, UUID twincodeOutboundId) {
    }

    public void onTwincodeInbound(long requestId, UUID twincodeInboundId) {
    }

    public void onTwincodeSet(long requestId, UUID twincodeFactoryId) {
    }

    public void onTwincodeRemoved(long requestId, UUID twincodeFactoryId) {
    }

    /**
     * onReady is the only abstract method, so every concrete observer must implement it, even as
     * an empty body.
     */
    public abstract void onReady();

    public void onConnected() {
    }

    public void onDisconnected() {
    }

    public void onError() {
    }

    public void onPeerUpdated(long requestId, UUID peerTwincodeOutboundId) {
    }

    public void onPeerRemoved(long requestId, UUID peerTwincodeOutboundId) {
    }

    public void onPeerAdded(long requestId, UUID peerTwincodeOutboundId) {
    }

    /**
     * onConversationChanged and onConversation receive only an ErrorCode status, so a subclass
     * learns the outcome but gets no data with it.
     */
    public void onConversationChanged(ErrorCode status) {
    }

    public void onStart() {
    }

    public void onMessageStatistics(long requestId, ContactInfo contactInfo, GroupDescriptor groupDescriptor) {
    }

    public void onConnectionStatus(Connection2 connection, BinaryOrText subscribers) {
    }

    public void onMessageInfo(long requestId, ContactInfo message) {
    }

    public void onPeerInfo(long requestId, PeerInfo peerInfo) {
    }

    public void onPeerInfoUpdated(PeerInfo peerInfo) {
    }

    public void onEvent(EventData eventData) {
    }

    public void onObject(long requestId, DatabaseObject databaseObject) {
    }

    public void onConversationText(long requestId, ErrorCode status, String conversationId) {
    }

    public void onPeerDescriptor(long requestId, CallResult callResult) {
    }

    public void onImageDescriptor(long requestId, Contact contact) {
    }

    public void onFileDescriptor(long requestId, Space file) {
    }

    public void onObjectAdded(DatabaseObject object) {
    }

    public void onDescriptorAdded(CallResult descriptor) {
    }

    public void onCount(int count) {
    }

    public void onDescriptorUpdated(CallResult descriptor) {
    }

    public void onStateChanged(boolean deleted) {
    }

    public void onDeleted(long requestId) {
    }

    public void onImageData(long requestId, ImageData imageData) {
    }

    public void onImageDescriptorUpdated(long requestId, Contact imageDescriptor) {
    }

    public void onImageDataUpdated(long requestId, ImageData imageData) {
    }

    public void onImageDescriptorDeleted(long requestId, Contact imageDescriptor) {
    }

    public void onFileDescriptorUpdated(long requestId, Space space) {
    }

    public void onFileDeleted(long requestId, Space space) {
    }

    public void onMessageDeleted(long requestId, ContactInfo messageId) {
    }

    public void onConversation(ErrorCode status) {
    }
}

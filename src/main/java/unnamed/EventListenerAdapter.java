package unnamed;

import java.util.Set;
import java.util.UUID;

/**
 * Gives every callback an empty body, so subclasses override only the events they handle. The
 * defaults ignore their arguments and do nothing, so overrides need not call super.
 */
public abstract class EventListenerAdapter extends BaseListener {
    public void onBind(ConversationEvent conversationEvent, Connection2 connection) {
    }

    public void onComplete(long requestId, GroupDescriptor groupDescriptor, UUID uuid) {
    }

    public void onHeaders(ConversationEvent conversationEvent, GroupInvitationDescriptor invitation) {
    }

    public void onRelease(ConversationEvent conversationEvent, CacheEntry descriptor, Connection2 connection, Set set) {
    }

    public void onTimeout(long requestId, ConversationEvent conversationEvent, CacheEntry descriptor, int i) {
    }

    public void onSetup(MemberConversation member) {
    }

    public void onPlayback(long requestId, ConversationEvent conversationEvent, DescriptorId[] descriptorIds) {
    }

    public void onRename(UUID uuid, UUID uuid2) {
    }

    public void onResponse(long requestId, ConversationEvent conversationEvent, GroupInvitationDescriptor invitation) {
    }

    public void onStart(long requestId, GroupDescriptor groupDescriptor, GroupInvitationDescriptor invitation) {
    }

    public void onRequest(GroupDescriptor groupDescriptor, GroupInvitationDescriptor invitation, UUID uuid) {
    }

    public void onSubscribe(GroupDescriptor groupDescriptor, GroupInvitationDescriptor invitation) {
    }

    public void onFrame(long requestId, ConversationEvent conversationEvent, CacheEntry descriptor) {
    }

    public void onAbort(ConversationEvent conversationEvent, CacheEntry descriptor) {
    }

    public void onPause(long requestId, ConversationEvent conversationEvent, CacheEntry descriptor) {
    }

    public void onResume(long requestId, ConversationEvent conversationEvent, CacheEntry descriptor) {
    }

    public void onRetry(ConversationEvent conversationEvent, int i) {
    }

    public void onCancel(ConversationEvent conversationEvent) {
    }

    /** A descriptor was sent to the peer of the conversation. */
    public void onPushDescriptor(long requestId, ConversationEvent conversationEvent, CacheEntry descriptor) {
    }

    /** A descriptor was received from the peer of the conversation. */
    public void onPopDescriptor(long requestId, ConversationEvent conversationEvent, CacheEntry descriptor) {
    }

    public void onError(long requestId, ErrorCode errorCode, String errorParameter) {
    }

    /** A group was renamed: its new name and its id. */
    public void onRename(String name, UUID groupId) {
    }

    /** A member of a group changed, with its twincode. */
    public void onUpdateMember(MemberConversation member, Connection2 connection) {
    }

    /** The events of a member's conversation in a group, by their descriptors. */
    public void onPlayback(long requestId, MemberConversation member, DescriptorId[] descriptorIds) {
    }

    /** A request of a member's conversation in a group timed out. */
    public void onTimeout(long requestId, MemberConversation member, CacheEntry descriptor, int i) {
    }

    /** The peer pushed an object that is not stored, such as a typing action. */
    public void onTransientObject(ConversationEvent conversationEvent, TransientObject transientObject) {
    }
}

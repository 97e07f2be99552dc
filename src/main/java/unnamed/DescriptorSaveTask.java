/*
 * Runnable that saves a descriptor on the conversation service, in one of two modes chosen by the
 * constructor. Mode 1 (name and bytes) checks the send-file permission, resolves a share
 * descriptor from storage, writes the bytes under filesDir, hands a delivery to each listed member
 * and finishes the save. Mode 0 (owner id and value) forwards everything to saveDescriptor. The
 * second and third fields hold different types per mode, and run casts them back according to
 * type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public final class DescriptorSaveTask implements Runnable {
    /**
     * 1 selects the file save branch in run; any other value goes to the saveDescriptor call.
     */
    public final byte type;
    public final TwinmeContext context;
    public final long requestId;
    public final ConversationEvent conversation;
    /**
     * A String name in mode 1 and a UUID owner id in mode 0; run casts it to match.
     */
    public final Object second;
    public final UUID id;
    /**
     * A byte array in mode 1 and a BinaryOrText in mode 0.
     */
    public final Object third;

    public DescriptorSaveTask(TwinmeContext context, long requestId, ConversationEvent conversation, String name, byte[] data, UUID id) {
        this.type = 1;

        this.context = context;
        this.requestId = requestId;
        this.conversation = conversation;
        this.second = name;
        this.third = data;
        this.id = id;
    }

    public DescriptorSaveTask(TwinmeContext context, long requestId, ConversationEvent conversation, UUID id, UUID ownerId, BinaryOrText value) {
        this.type = 0;
        this.context = context;
        this.requestId = requestId;
        this.conversation = conversation;
        this.id = id;
        this.second = ownerId;
        this.third = value;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 1: {
                ConversationServiceImpl service = this.context.evroren.conversationService;
                // When the service is not ready the task ends silently, with no error reported for
                // requestId.
                if (service.ready) {
                    if (!this.conversation.hasPermission(BitMask.SEND_FILE)) {
                        service.reportError(this.requestId, ErrorCode.NO_PERMISSION, null);
                    } else {
                        ArrayList members = service.listMembers(this.conversation, null);
                        // A null result from storage is reported as NO_STORAGE_SPACE and nothing
                        // is written.
                        ShareDescriptor share = (ShareDescriptor) service.storage.resolve(this.conversation, new CallbackHolder(this.conversation, (String) this.second, this.id, members, (byte) 3));
                        if (share == null) {
                            service.reportError(this.requestId, ErrorCode.NO_STORAGE_SPACE, null);
                        } else {
                            share.writeTo(((AndroidCore) service.evroren).filesDir, (byte[]) this.third);
                            // With an empty member list no deliveries are built, but the save is
                            // still finished below.
                            if (!members.isEmpty()) {
                                HashMap hashMap = new HashMap();
                                int size = members.size();

                                // Each member is prepared and marked active, then mapped to a
                                // delivery carrying the same bytes; all of them are applied in a
                                // single applyMembers call.
                                for (int i = 0; i < size; ++i) {
                                    MemberConversation member = (MemberConversation) members.get(i);
                                    member.prepare();
                                    member.active = true;
                                    hashMap.put(member, new MemberDelivery(member, share, (byte[]) this.third));
                                }

                                service.applyMembers(hashMap);
                            }

                            service.finishSave(this.requestId, this.conversation, share);
                        }
                    }
                }
                break;
            }
            default: {
                // Passes null and true in fixed positions; the owner id and value come from the
                // second and third fields.
                this.context.evroren.conversationService.saveDescriptor(this.requestId, this.conversation, null, this.id, (UUID) this.second, (BinaryOrText) this.third, true);
            }
        }
    }
}

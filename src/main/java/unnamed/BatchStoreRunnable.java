/*
 * Runnable that creates a poll descriptor in a conversation and pushes it to the conversation's
 * members, reporting failures through the conversation service with the request id. It does
 * nothing while the service is off. Otherwise it checks the requester's permission bit and the
 * item count, has the database build and store the descriptor, and queues one push operation per
 * listed member. It then announces the new descriptor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public final class BatchStoreRunnable implements Runnable {
    public final Conversation requester;
    public final ArrayList items;
    public final TwinmeContext service;
    public final String name;
    public final long requestId;
    public final boolean force;

    public BatchStoreRunnable(TwinmeContext service, long requestId, Conversation requester, boolean force, String name, ArrayList items) {
        this.service = service;
        this.requestId = requestId;
        this.requester = requester;
        this.force = force;
        this.name = name;
        this.items = items;
    }

    @Override
    public final void run() {
        TwinmeContext service = this.service;
        long requestId = this.requestId;
        Conversation requester = this.requester;
        boolean force = this.force;
        String name = this.name;
        ArrayList items = this.items;

        ConversationServiceImpl conversationService = service.services.conversationService;

        // A stopped service drops the request silently: neither an error nor a creation notice is
        // sent.
        if(!conversationService.serviceOn){
            return;
        }

        if(requester.hasPermission(BitMask.BIT_3)){
            // At most ten items are accepted; eleven or more fail with BAD_REQUEST before anything
            // is listed or stored.
            if(items.size() > 10){
                conversationService.reportError(requestId, ErrorCode.BAD_REQUEST, null);
                return;
            }

            // Create and store the descriptor.
            ArrayList operations = conversationService.listMembers(requester, null);

            PollDescriptor descriptor = (PollDescriptor)conversationService.database.resolve(requester, new PollDescriptorBuilder(name, requester, force, items, operations));

            // A null result from the database is reported as NO_STORAGE_SPACE, and no member
            // operations are queued.
            if(descriptor == null){
                conversationService.reportError(requestId, ErrorCode.NO_STORAGE_SPACE, null);
                return;
            }

            if(!operations.isEmpty()){
                // Keyed by member, so each listed member gets exactly one PUSH_POLL operation
                // holding the new descriptor; all of them go to the scheduler in a single call.
                HashMap pending = new HashMap();
                for(Object it : operations){
                    MemberConversation member2 = (MemberConversation)it;
                    member2.update();
                    member2.hasPendingOperations = true;
                    PollPendingOperation op = new PollPendingOperation(SyncOperation.PUSH_POLL, member2, descriptor);
                    op.cachedDescriptor = descriptor;
                    pending.put(member2, op);
                }
                conversationService.scheduleOperations(pending);
            }

            conversationService.notifyDescriptorCreated(requestId, requester, descriptor);

        } else {
            conversationService.reportError(requestId, ErrorCode.NO_PERMISSION, null);
        }
    }
}

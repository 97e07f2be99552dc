/*
 * Lists the members of a group as a step machine that can be resumed. Each call to execute picks
 * up at the first step whose bit in state is not set, and returns while it waits on a refresh or a
 * member load, to be called again later. It refreshes a stale group, reads member ids from the
 * cached group descriptor unless ids were given, and splits them into members found in the shared
 * member cache and ids still missing. It then loads the first missing member and finally passes
 * the cached members to the callback before markExecuting.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public final class ListMembersExecutor extends DelayedTask {

    public final ContactChange subject;
    public final int limit;
    public final ContactInfo cachedSource;
    public final ArrayList<GroupMemberProxy> cachedMembers;
    public final ArrayList<UUID> missingIds;
    public final List<UUID> memberIds;
    public final SubscriptionMarker callback;
    public final TwinmeContext context;
    /** The step bits: a start bit when a step is asked for, a done bit when it is answered. */
    public int state;

    public ListMembersExecutor(TwinmeContext context, ContactChange subject, int limit, ArrayList<UUID> ids,
            SubscriptionMarker callback) {

        super(0L, context, "ListMembersExecutor");
        this.context = context;

        this.subject = subject;
        this.limit = limit;
        this.cachedMembers = new ArrayList<>();
        this.missingIds = new ArrayList<>();
        this.memberIds = ids == null ? new ArrayList<>() : ids;
        this.callback = callback;
        // Passing ids marks step 3 as done, so those ids are used instead of the ids read from the
        // group descriptor.
        this.state = ids == null ? 0 : 4;

        if ((subject instanceof ContactInfo) && context.isReady()) {
            ContactInfo contactInfo = (ContactInfo) subject;
            if (contactInfo.getMembers() != null) {
                // A missing refreshTime reads as 0, so 0 + 86400000 is always below the current
                // time and the group is refreshed. A group refreshed an hour ago is not.
                long refreshTime = contactInfo.getLongAttribute(0L, "refreshTime");
                // Refresh the member list when it is older than one day.
                if (refreshTime + 86400000L < System.currentTimeMillis()) {
                    cachedSource = contactInfo;
                } else {
                    cachedSource = null;
                }
            } else {
                cachedSource = null;
            }
        } else {
            cachedSource = null;
        }
    }

    @Override
    public final void execute() {
        if (this.executing) {
            return;
        }

        // Bit 1 marks the refresh as requested and bit 2 as finished. execute never sets bit 2
        // itself, so later calls stop at step 2 until that bit is set.
        if (this.cachedSource != null && (this.state & 1) == 0) {

            //
            // Step 1: refresh the group content (list of members).
            //
            this.state |= 1;

            SourceRefresh executor = new SourceRefresh(this.context, this.cachedSource,
                    new SourceRefreshCallback(this, (byte) 0));
            this.context.schedule(new DispatchRunnable3(executor, (byte)1));
            return;

        } else if (this.cachedSource != null && (this.state & 2) == 0) {

            //
            // Step 2: wait for the refresh to complete.
            //
            return;
        }

        if ((this.state & 4) == 0) {

            //
            // Step 3: build the list of member ids
            //

            this.state |= 4;

            Database database = this.context.core.database;
            ConversationEvent cached = database.cache.findConversation(this.subject);
            // Without a cached GroupDescriptor for the subject, the run ends with ITEM_NOT_FOUND
            // and no member list.
            if (!(cached instanceof GroupDescriptor)) {

                this.callback.onResult(ErrorCode.ITEM_NOT_FOUND, null);
                markExecuting();
                return;
            }

            GroupDescriptor group = (GroupDescriptor) cached;
            ArrayList<ConversationImpl> members = group.getMembers(limit);
            for (ConversationImpl conversation : members) {
                memberIds.add(conversation.status.id);
            }

        }
        if ((this.state & 8) == 0) {

            //
            // Step 4: collect the members already known locally and the ids still missing.
            //

            this.state |= 8;

            HashMap memberCache = this.context.groupMemberCache;
            // The scan holds the cache's lock, so the lookups and the removal of stale entries
            // happen as one unit.
            synchronized (memberCache) {
                for (UUID memberId : this.memberIds) {
                    GroupMemberProxy member = (GroupMemberProxy) this.context.groupMemberCache.get(memberId);
                    if (member == null) {
                        this.missingIds.add(memberId);
                        continue;
                    }
                    // A cached member of another group is stale.
                    if (this.subject != member.peerTwincode) {
                        this.context.groupMemberCache.remove(memberId);
                        this.missingIds.add(memberId);
                        continue;
                    }
                    this.cachedMembers.add(member);
                }
            }
        }
        if (!this.missingIds.isEmpty() && (this.state & 0x10) == 0) {

            // Some members are missing, load the first one.
            this.state |= 0x10;

            UUID memberTwincodeId;
            // Only the first missing id is loaded in this pass. Bit 0x10 prevents a second
            // request, and the run waits until bit 0x20 is set.
            memberTwincodeId = this.missingIds.get(0);

            this.context.loadMember(this.subject, memberTwincodeId, new SourceRefreshCallback(this, (byte) 1));
            return;

        } else if (!this.missingIds.isEmpty() && (this.state & 0x20) == 0) {

            // Wait for the member to be loaded.
            return;
        }

        // Reached when no ids were missing or the load has finished. The result holds only the
        // members collected in cachedMembers.
        this.callback.onResult(ErrorCode.SUCCESS, this.cachedMembers);
        markExecuting();
    }
}

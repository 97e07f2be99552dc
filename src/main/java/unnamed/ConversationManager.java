package unnamed;

import org.evroren.evroren.TwincodeService;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The conversation service as the actions that peers invoke see it: conversations found or made, resets and conferences.
 */
public class ConversationManager extends ConversationServiceImpl {

    public final TwincodeService twincodeService;
    /** The conference of each call receiver: its start and end dates, the end 0 while it goes on. */
    public final HashMap<UUID, long[]> conferences = new HashMap<>();

    public ConversationManager(AbstractEvrorenImpl evroren, ConversationStore store, GroupStore groupStore, ScheduledExecutorService executor) {
        super(evroren, store, groupStore, executor);
        this.twincodeService = evroren.twincodeService;
    }

    /**
     * The subject's conversation; when it has none, one is made if create is set, else null.
     */
    public Conversation getConversation(ContactChange subject, boolean create) {
        return (Conversation) (create ? this.store.getConversation(subject) : this.store.findConversation(subject));
    }

    /**
     * Starts the member's conversation over: its requests and retries are dropped, then its operations go again.
     */
    public void resetConversation(MemberConversation member) {
        synchronized (this.lock) {
            member.request = null;
            member.currentRequest = null;
            member.pendingRequest = null;
            member.retryCount = 0;
            member.retryDelay = 0L;
        }
        executeOperation(member);
    }

    /**
     * Records a conference of the call receiver; an end of 0 starts it, an end before its start is refused.
     */
    public ErrorCode recordConference(CallReceiver callReceiver, long startDate, long endDate) {
        if (endDate != 0L && endDate < startDate) {
            return ErrorCode.BAD_REQUEST;
        }
        synchronized (this.conferences) {
            this.conferences.put(callReceiver.getId(), new long[]{startDate, endDate});
        }
        return ErrorCode.SUCCESS;
    }
}

package unnamed;

/**
 * These are the outcome callbacks for one item. Success also receives the most recent item.
 */
public interface ItemListener {
    void onItemSucceeded(QueueItem item, Object data, Job job, int index, QueueItem mostRecent);

    void onItemFailed(QueueItem item, Exception error, Job job, int index);

    /** Hands the item back to the listener. */
    void handleItem(PeerInvitationItem item);

    /** Hands back the item's invitation with the status given. */
    void handleInvitation(GroupInvitationDescriptor invitation, int status);
}

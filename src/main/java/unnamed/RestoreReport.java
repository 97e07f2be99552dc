package unnamed;

import java.io.Serializable;

/**
 * How the content of a backup differs from the account's current content, per category.
 */
public final class RestoreReport implements Serializable {

    public final ContentDiff spaces;
    public final ContentDiff contacts;
    public final ContentDiff groups;
    public final ContentDiff callReceivers;

    public RestoreReport(ContentDiff spaces, ContentDiff contacts, ContentDiff groups, ContentDiff callReceivers) {
        this.spaces = spaces;
        this.contacts = contacts;
        this.groups = groups;
        this.callReceivers = callReceivers;
    }

    /**
     * True when no category differs.
     */
    public boolean isUpToDate() {
        return spaces.isUnchanged() && contacts.isUnchanged() && groups.isUnchanged() && callReceivers.isUnchanged();
    }
}

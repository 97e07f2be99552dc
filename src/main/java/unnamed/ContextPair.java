/*
 * Immutable holder that pairs a Connection2 with an InvitationCodeListener as one BaseEntry.
 */
package unnamed;

public final class ContextPair extends BaseEntry {
    public final Connection2 first;
    public final InvitationCodeListener second;

    public ContextPair(Connection2 first, InvitationCodeListener second) {

        this.first = first;
        this.second = second;
    }

}

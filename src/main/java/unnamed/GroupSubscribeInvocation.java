/*
 * Immutable request to subscribe a group member: the invocation id and receiver go up to
 * GroupInvocation, and the member's outbound contact reference is kept here; toString prints all
 * three fields, one per line, for logging.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

public final class GroupSubscribeInvocation extends GroupInvocation {

    /**
     * Set once in the constructor and public, so callers read it directly.
     */
    public final ContactRef mMemberTwincodeOutbound;

    public GroupSubscribeInvocation(@NonNull UUID id, @NonNull ContactEntry receiver,
                                    @NonNull ContactRef memberTwincodeOutbound) {

        super(id, receiver);
        mMemberTwincodeOutbound = memberTwincodeOutbound;
    }

    @Override
    @NonNull
    public final String toString() {

        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GroupSubscribeInvocation:\n");
        stringBuilder.append(" id=");
        stringBuilder.append(id);
        stringBuilder.append("\n");

        stringBuilder.append(" receiver=");
        stringBuilder.append(receiver);
        stringBuilder.append("\n");

        stringBuilder.append(" mMemberTwincodeOutbound=");
        stringBuilder.append(mMemberTwincodeOutbound);
        stringBuilder.append("\n");

        return stringBuilder.toString();
    }
}

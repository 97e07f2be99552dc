package unnamed;

import java.util.UUID;

/**
 * A call asked for and not answered yet: the contact and profile it is between, who made it,
 * whether it came in, and until when it stands.
 */
public class CallRequest {

    public final Contact contact;
    public final Profile profile;
    public final Profile originator;
    public final UUID spaceId;
    public final boolean incoming;
    public final long expirationTime;

    public CallRequest(Contact contact, Profile profile, Profile originator, UUID spaceId, boolean incoming, long expirationTime) {

        this.contact = contact;
        this.profile = profile;
        this.originator = originator;
        this.spaceId = spaceId;
        this.incoming = incoming;
        this.expirationTime = expirationTime;
    }

    public Profile getOriginator() {

        return originator;
    }

    /**
     * The name of the one who made the call.
     */
    public String getName() {

        return originator != null ? originator.getName() : null;
    }

    public boolean isIncoming() {

        return incoming;
    }

    public boolean isExpired() {

        return System.currentTimeMillis() > expirationTime;
    }
}

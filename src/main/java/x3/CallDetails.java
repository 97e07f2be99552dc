package x3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

import unnamed.CallReceiver;
import unnamed.Contact;
import unnamed.ContactChange;
import unnamed.ContactInfo;
import unnamed.GroupMemberProxy;

/**
 * What a call knows of the contact (or the group member) it is with: the contact, its names, the
 * twincodes of the call (this side's, which identifies the call, and the peer's) and the image of
 * the contact.
 */
public final class CallDetails {
    private final UUID id;
    /** The contact (or the group member) the call is with. */
    @NonNull
    public final ContactChange contact;
    @Nullable
    private final String name;
    @Nullable
    private final String identityName;
    @Nullable
    private final UUID twincodeId;
    @Nullable
    private final UUID callId;
    @Nullable
    private final UUID peerTwincodeOutboundId;
    @Nullable
    private final UUID peerTwincodeInboundId;

    public CallDetails(@NonNull Contact contact) {
        this(contact, contact.getIdentityName(), contact.getTwincodeOutboundId(), contact.getTwincodeInboundId());
    }

    /**
     * An external call link that a peer calls: the call goes under the link's twincode, to a peer
     * that is no contact of ours.
     */
    public CallDetails(@NonNull CallReceiver link) {
        this(link, link.getIdentityName(), link.getTwincodeOutboundId(), null);
    }

    /**
     * A member of the group, called from our twincode in the group.
     */
    public CallDetails(@NonNull ContactInfo group, @NonNull GroupMemberProxy member) {
        this(member, group.getIdentityName(), group.getTwincodeOutboundId(), group.getId());
    }

    private CallDetails(@NonNull ContactChange contact, @Nullable String identityName, @Nullable UUID callId, @Nullable UUID sessionId) {
        this.contact = contact;
        this.id = contact.getId();
        this.name = contact.getName();
        this.identityName = identityName;
        this.twincodeId = contact.getTwincodeId();
        this.callId = callId;
        this.peerTwincodeOutboundId = contact.getPeerTwincodeId();
        this.peerTwincodeInboundId = sessionId;
    }

    /**
     * The contact's id.
     */
    @NonNull
    public UUID getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    /**
     * The name this side shows to the contact.
     */
    @Nullable
    public String getIdentityName() {
        return identityName;
    }

    @Nullable
    public UUID getTwincodeId() {
        return twincodeId;
    }

    /**
     * This side's twincode for the contact, which the call goes out under.
     */
    @Nullable
    public UUID getCallId() {
        return callId;
    }

    @Nullable
    public UUID getPeerTwincodeOutboundId() {
        return peerTwincodeOutboundId;
    }

    @Nullable
    public UUID getPeerTwincodeInboundId() {
        return peerTwincodeInboundId;
    }
}

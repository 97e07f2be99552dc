package x3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

import unnamed.Contact;

/**
 * What a one-to-one call knows of the contact it is with: the contact, its names, the twincodes
 * of the call (this side's, which identifies the call, and the peer's) and the image of the
 * contact.
 */
public final class CallDetails {
    private final UUID id;
    /** The contact the call is with. */
    @NonNull
    public final Contact contact;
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
        this.contact = contact;
        this.id = contact.getId();
        this.name = contact.getName();
        this.identityName = contact.getIdentityName();
        this.twincodeId = contact.getTwincodeId();
        this.callId = contact.getTwincodeOutboundId();
        this.peerTwincodeOutboundId = contact.getPeerTwincodeId();
        this.peerTwincodeInboundId = contact.getTwincodeInboundId();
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

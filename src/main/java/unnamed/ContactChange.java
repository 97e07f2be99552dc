package unnamed;

import java.util.ArrayList;
import java.util.UUID;

/**
 * A subject of the repository seen by conversations and calls (a contact, a group, a group member,
 * an external call): its ids, twincodes, capabilities, avatar and attributes.
 */
public interface ContactChange {

    void updateAttributes(TwincodeInbound twincodeInbound);

    boolean isGroup();

    ContactEntry getSecretKey();

    long getTimestamp();

    boolean matchesId(UUID uuid);

    Capabilities capabilities();

    long getUpdateTime();

    long getCreatedTime();

    TableRowId getTwincodeData();

    ArrayList listPeers(boolean all);

    ContactRef getPeerTwincodeOutbound();

    boolean isPrivate();

    String getDescription();

    UUID getTwincodeId();

    ContactRef getTwincode();

    UUID getPeerTwincodeId();

    double getScore();

    Capabilities getCapabilities();

    UUID getId();

    String getName();

    String getString(String name, String defaultValue);

    SubjectType getType();

    void setPeerTwincode(ContactRef contactRef);

    boolean isValid();

    void setPeer(ContactRef contactRef);

    boolean isGroupMember();

    UUID getSessionId();

    boolean isSame(Participant participant);

    Space getSignedTwincode();

    Certificate2 getAvatar();

    String getSecret();

    void updateAttribute(String name, String value, TwinmeContext twinmeContext);

    Certificate2 getProfile();

    TwincodeInbound getCertificate();

    void setSecretKey(ContactEntry contactEntry);

    String toDebugString();

    boolean isRevoked();

    String getAuthToken();

    /** The space the subject lives in. */
    default Space getSpace() {
        return getSignedTwincode();
    }

    /** The id of the subject's own twincode outbound. */
    default UUID getTwincodeOutboundId() {
        ContactRef twincode = getTwincode();
        return twincode == null ? null : twincode.id;
    }

    /** The contact the subject stands for: its own id. */
    default UUID getContactId() {
        return getId();
    }

    /** The id of the peer's twincode, as calls and transfers address it. */
    default UUID getPeerId() {
        return getPeerTwincodeId();
    }

    /** The id of the subject's avatar image; null when it has none. */
    default Certificate2 getAvatarId() {
        return getAvatar();
    }

    /** The id of the avatar of the identity shown to the subject. */
    default Certificate2 getIdentityAvatarId() {
        return getProfile();
    }

    /** The subject has no image of its own: the app's default avatar stands for it. */
    default boolean useDefaultAvatar() {
        return getAvatarId() == null;
    }

    /** A subject without a peer yet (an invitation not taken) is drawn as a tinted placeholder. */
    default boolean usesPlaceholderTint() {
        return getPeerTwincodeId() == null;
    }

    /** We show the subject an identity of ours. */
    default boolean hasIdentity() {
        return getTwincode() != null;
    }

    /** A conversation with the subject can be opened: it is valid, not revoked and has a peer. */
    default boolean isReachable() {
        return isValid() && !isRevoked() && getPeerTwincodeId() != null;
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.UUID;

/**
 * A subject of the repository seen by conversations and calls (a contact, a group, a group member,
 * an external call): its ids, twincodes, capabilities, avatar and attributes.
 */
public interface ContactChange {

    void updateAttributes(TwincodeInbound twincodeInbound);

    ContactEntry getSecretKey();

    long getTimestamp();

    long getCreatedTime();

    TableRowId getTwincodeData();

    ContactRef getPeerTwincodeOutbound();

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

    UUID getSessionId();

    Space getSignedTwincode();

    ImageRowId getAvatar();

    void updateAttribute(String name, String value, TwinmeContext twinmeContext);

    ImageRowId getProfile();

    TwincodeInbound getCertificate();

    void setSecretKey(ContactEntry contactEntry);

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
    default ImageRowId getAvatarId() {
        return getAvatar();
    }

    /** The id of the avatar of the identity shown to the subject. */
    default ImageRowId getIdentityAvatarId() {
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

    default Capabilities capabilities() {
        return getCapabilities();
    }

    default long getUpdateTime() {
        return getTimestamp();
    }

    default boolean isGroup() {
        return getType() == SubjectType.GROUP;
    }

    default boolean isGroupMember() {
        return getType() == SubjectType.GROUP_MEMBER;
    }

    default boolean matchesId(UUID uuid) {
        return getId().equals(uuid);
    }

    /** The subject's secret text is its description. */
    default String getSecret() {
        return getDescription();
    }

    /** A subject in a secret space is private. */
    default boolean isPrivate() {
        Space space = getSpace();
        return space != null && space.isSecret();
    }

    /** The peer twincode, when the subject has one. */
    default ArrayList listPeers(boolean all) {
        ArrayList peers = new ArrayList();
        if (getPeerTwincodeOutbound() != null) {
            peers.add(getPeerTwincodeOutbound());
        }
        return peers;
    }

    default void setPeer(ContactRef contactRef) {
        setPeerTwincode(contactRef);
    }

    default boolean isSame(Participant participant) {
        return getTwincodeData().database == participant;
    }

    default String toDebugString() {
        return StringUtils.describe(this);
    }
}

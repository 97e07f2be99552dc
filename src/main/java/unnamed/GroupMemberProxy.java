/*
 * Presents a group member as a ContactChange by combining two objects: the member's outbound
 * ContactRef and a wrapped ContactChange. Identity, name and avatar come from the ContactRef;
 * timestamps, capabilities, secret, certificate and validity are delegated to the wrapped object.
 * Setters and attribute updates do nothing, so state changes must go to the wrapped objects
 * themselves. The proxy reports itself as a group, as a group member and as type GROUP_MEMBER.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;

public final class GroupMemberProxy extends IdentityOwner implements ContactChange {
    public static final UUID MEMBER_SCHEMA_ID = UUID.fromString("1f3b4ea2-0863-4eec-885e-b9d17efd84b7");
    public final ContactRef peerTwincodeOutbound;
    public final ContactChange peerTwincode;

    public GroupMemberProxy(ContactChange contactChange, ContactRef contactRef) {
        super(contactRef);
        this.peerTwincodeOutbound = contactRef;
        this.peerTwincode = contactChange;
        // These fields hold the same objects as peerTwincode and peerTwincodeOutbound, so changes
        // seen through either name are identical.
        this.twincodeInbound = contactChange;
        this.twincodeOutbound = contactRef;
        org.evroren.evroren.util.UuidUtils.parse((String) contactRef.getAttribute("invited-by"));
    }

    @Override
    public final void updateAttributes(TwincodeInbound twincodeInbound) {
    }

    @Override
    public final boolean isGroup() {
        return true;
    }

    @Override
    public final ContactEntry getSecretKey() {
        return null;
    }

    @Override
    public final long getTimestamp() {
        return this.peerTwincode.getTimestamp();
    }

    @Override
    public final boolean matchesId(UUID uuid) {
        // Any UUID matches, so an id comparison through this method never rejects the member.
        return true;
    }

    @Override
    public final Capabilities capabilities() {
        return this.peerTwincode.getCapabilities();
    }

    @Override
    public final long getUpdateTime() {
        return this.peerTwincode.getUpdateTime();
    }

    @Override
    public final long getCreatedTime() {
        return this.peerTwincode.getCreatedTime();
    }

    @Override
    public final TableRowId getTwincodeData() {
        return this.peerTwincode.getTwincodeData();
    }

    @Override
    public final ArrayList listPeers(boolean all) {
        // Returns a new empty list on every call, whatever the flag is.
        return new ArrayList();
    }

    @Override
    public final ContactRef getPeerTwincodeOutbound() {
        return this.peerTwincodeOutbound;
    }

    @Override
    public final boolean isPrivate() {
        return this.peerTwincode.isPrivate();
    }

    @Override
    public final String getDescription() {
        // The description is the wrapped object's secret, with null turned into an empty string.
        String strR = this.peerTwincode.getSecret();
        return strR == null ? "" : strR;
    }

    @Override
    public final UUID getTwincodeId() {
        return this.peerTwincode.getTwincodeId();
    }

    @Override
    public final ContactRef getTwincode() {
        return this.peerTwincode.getTwincode();
    }

    @Override
    public final UUID getPeerTwincodeId() {
        // This gives the same value as getId, since both read the outbound twincode's id.
        return this.peerTwincodeOutbound.id;
    }

    @Override
    public final double getScore() {
        return this.peerTwincode.getScore();
    }

    @Override
    public final Capabilities getCapabilities() {
        return this.peerTwincode.getCapabilities();
    }

    @Override
    public final UUID getId() {
        return this.peerTwincodeOutbound.id;
    }

    @Override
    public final synchronized String getName() {
        // Reads the name while holding this object's lock and maps a null name to an empty string.
        String name;
        name = this.peerTwincodeOutbound.name;
        return name == null ? "" : name;
    }

    @Override
    public final String getString(String name, String defaultValue) {
        // Ignores both arguments and returns an empty string, even when a default is given.
        return "";
    }

    @Override
    public final SubjectType getType() {
        return SubjectType.GROUP_MEMBER;
    }

    @Override
    public final void setPeerTwincode(ContactRef contactRef) {
    }

    @Override
    public final boolean isValid() {
        return this.peerTwincode.isValid();
    }

    @Override
    public final void setPeer(ContactRef contactRef) {
    }

    @Override
    public final boolean isGroupMember() {
        return true;
    }

    @Override
    public final UUID getSessionId() {
        return this.peerTwincode.getSessionId();
    }

    @Override
    public final boolean isSame(Participant participant) {
        // True only when the twincode data's database is the very same object as the participant.
        return getTwincodeData().database == participant;
    }

    @Override
    public final Space getSignedTwincode() {
        return this.peerTwincode.getSignedTwincode();
    }

    @Override
    public final ImageRowId getAvatar() {
        return this.peerTwincodeOutbound.avatar;
    }

    @Override
    public final String getSecret() {
        return this.peerTwincode.getSecret();
    }

    @Override
    public final void updateAttribute(String name, String value, TwinmeContext twinmeContext) {
    }

    @Override
    public final ImageRowId getProfile() {
        return this.peerTwincode.getProfile();
    }

    @Override
    public final String toString() {
        return "GroupMember[ peerTwincodeOutbound=" + this.peerTwincodeOutbound + "]";
    }

    @Override
    public final TwincodeInbound getCertificate() {
        return this.peerTwincode.getCertificate();
    }

    @Override
    public final void setSecretKey(ContactEntry contactEntry) {
    }

    @Override
    public final String toDebugString() {
        return StringUtils.describe(this);
    }

    @Override
    public final boolean isRevoked() {
        // The member is never reported as revoked.
        return false;
    }

    @Override
    public final String getAuthToken() {
        return this.peerTwincode.getAuthToken();
    }

    /** The member's twincodes as an invitation reads them: the group it is in and its own outbound twincode. */
    public final ContactChange twincodeInbound;
    public final ContactRef twincodeOutbound;

    /** 2 once the member joined (its twincode is stored here), 1 while it is only invited. */
    public int getStatus() {
        // Depends only on whether the outbound twincode reports itself valid.
        return this.peerTwincodeOutbound.isValid() ? 2 : 1;
    }
}

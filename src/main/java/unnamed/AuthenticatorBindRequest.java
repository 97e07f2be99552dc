/*
 * Builds an authenticator bind request from a peer and a list of name/value attributes, extracting
 * the version, public key and service twincode UUID. One constructor reads the attributes from a
 * BindingInfo and leaves publicKey and serviceTwincodeId null when it has none. The other
 * constructor reads a raw list directly.
 */
package unnamed;

import java.util.List;
import java.util.UUID;

public final class AuthenticatorBindRequest extends AuthenticatorRequest {
    public final BinaryOrText publicKey;
    public final PeerInfo session;
    public final UUID serviceTwincodeId;

    public AuthenticatorBindRequest(PeerInfo peerInfo, BindingInfo bindingInfo) {
        // The version comes from versionOf, which reads the binding's attributes under its lock,
        // while the list handed to the superclass comes from getAttributes.
        super(null, versionOf(bindingInfo), bindingInfo.getAttributes());
        this.bindingInfo = bindingInfo;
        List attributes = bindingInfo.getAttributes();
        this.session = peerInfo;
        // With a null attribute list, both derived fields stay null instead of being looked up.
        this.publicKey = attributes != null ? BinaryOrText.fromString(AttributeNameValue.getString("publicKey", attributes)) : null;
        this.serviceTwincodeId = attributes != null ? AttributeNameValue.getUuid("serviceTwincode", attributes) : null;
    }

    // Reads the "version" attribute under the binding's lock, defaulting to 1 when there are no attributes.
    private static int versionOf(BindingInfo bindingInfo) {
        List attributes;
        synchronized (bindingInfo) {
            attributes = bindingInfo.attributes;
        }
        return attributes != null ? (int) AttributeNameValue.getLong(1L, "version", attributes) : 1;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("AuthenticatorBindRequest[").append(describe()).append(" serviceTwincode=");
        Connection2 twincode = this.serviceTwincode;
        // Prints the id of serviceTwincode, or the text null when that connection is unset; the
        // deadline and closing bracket are passed to StringUtils.wrap.
        return StringUtils.wrap(sb.append(twincode != null ? twincode.id : "null").append(" version=").append(this.version).append(" requestTimestamp=").append(this.requestTimestamp).append(" deadline="), this.deadline, "]");
    }

    public AuthenticatorBindRequest(PeerInfo peerInfo, List list) {
        // No null check guards the list here; the version lookup passes 1 as its default.
        super(null, (int) AttributeNameValue.getLong(1L, "version", list), list);
        this.session = peerInfo;
        this.publicKey = BinaryOrText.fromString(AttributeNameValue.getString("publicKey", list));
        this.serviceTwincodeId = AttributeNameValue.getUuid("serviceTwincode", list);
    }
}

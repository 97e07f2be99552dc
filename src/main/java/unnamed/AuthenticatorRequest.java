package unnamed;

import java.util.List;

/**
 * A request that an authenticator's peer makes: the service twincode, the version and the attributes, with its time and deadline from them.
 */
public abstract class AuthenticatorRequest {
    public final Connection2 serviceTwincode;
    public final int version;
    public final List attributes;
    public final long requestTimestamp;
    public final long deadline;
    /**
     * The binding the request was read from, when it came from one; info names the same.
     */
    public BindingInfo bindingInfo;
    public BindingInfo info;

    public AuthenticatorRequest(Connection2 serviceTwincode, int version, List attributes) {
        this.serviceTwincode = serviceTwincode;
        this.version = version;
        this.attributes = attributes;
        this.requestTimestamp = attributes != null ? AttributeNameValue.getLong(0L, "requestTimestamp", attributes) : 0L;
        this.deadline = attributes != null ? AttributeNameValue.getLong(0L, "deadline", attributes) : 0L;
    }

    /**
     * The request's kind and how many attributes it carries, for the logs.
     */
    public String describe() {
        return getClass().getSimpleName() + " attributes=" + (this.attributes != null ? this.attributes.size() : 0);
    }
}

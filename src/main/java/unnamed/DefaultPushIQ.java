package unnamed;

/**
 * A push result of a kind that carries nothing beyond the result fields.
 */
public final class DefaultPushIQ extends PushIQ {
    public DefaultPushIQ(PushIQ iq) {
        super(iq);
    }
}

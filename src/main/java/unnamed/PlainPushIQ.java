package unnamed;

/**
 * A push result with only the result fields.
 */
public final class PlainPushIQ extends PushIQ {
    public PlainPushIQ(PushIQ iq) {
        super(iq);
    }
}

package unnamed;

/**
 * A push result without content.
 */
public final class EmptyPushIQ extends PushIQ {
    public EmptyPushIQ(PushIQ iq) {
        super(iq);
    }
}

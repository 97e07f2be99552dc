package unnamed;

/** Event codes a PlayerListener reports and receives, mapped to the cases its switches use. */
public final class EventCodes {

    /** Number of event codes; the last one (18) tells that the playback ended. */
    public static final int COUNT = 19;

    private EventCodes() {
    }

    /** The case for an event code, or -1 for a code out of range. */
    public static int ordinal(int code) {
        return code >= 0 && code < COUNT ? code : -1;
    }
}

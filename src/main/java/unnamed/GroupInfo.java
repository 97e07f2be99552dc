package unnamed;

/**
 * A group as the lists show it: its state, when it was made and, for a group that ends, after
 * how many hours.
 */
public class GroupInfo {

    /** How long a group lasts after its creation. */
    public static final class Expiry {

        public final int hours;

        public Expiry(int hours) {

            this.hours = hours;
        }
    }

    public final long creationTime;
    public final Expiry expiry;
    private final int state;

    public GroupInfo(long creationTime, Expiry expiry, int state) {

        this.creationTime = creationTime;
        this.expiry = expiry;
        this.state = state;
    }

    public int getState() {

        return state;
    }
}

package unnamed;

/**
 * A panel holding one value; changedFlags marks the changes not yet applied and flags the work
 * already done for them.
 */
public class StatePanel {
    public Object value;
    public int changedFlags;
    public int flags;

    /** Takes the marked changes as done. */
    public void apply() {
        this.flags |= this.changedFlags;
        this.changedFlags = 0;
    }
}

package unnamed;

/**
 * A choice being written on the poll creation screen: its place, its text and whether it has the
 * focus.
 */
public final class PollOption {
    public final int index;
    public String text = "";
    public boolean selected;

    public PollOption(int index) {
        this.index = index;
    }
}

package unnamed;

/**
 * A row of an external call screen's list; type tells what the row shows.
 */
public class ExternalCallItem {

    public final int type;

    public ExternalCallItem(int type) {
        this.type = type;
    }
}

package unnamed;

import java.util.UUID;

/**
 * A row of a list: its view type, the id and contact it shows, and who it comes from.
 */
public class ListItem {
    public int type;
    public UUID id;
    public ContactChange contact;
    public Argument originator;
    public Argument value;
}

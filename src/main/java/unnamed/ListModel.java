package unnamed;

import java.util.ArrayList;

/**
 * What a list panel shows: its entries, how many items they hold, and an optional extra row.
 */
public final class ListModel {
    public final ArrayList entries = new ArrayList();
    public int itemCount;
    public ExtraItem extraItem;
}

/*
 * Holder of one mutable untyped list, created empty with the object.
 */
package unnamed;

import java.util.ArrayList;

public final class EntryList {

    public final ArrayList items = new ArrayList();
}

/*
 * Copies an ItemSequence into a List, returning a shared empty-list instance for no items and a
 * singleton list for one item.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ListUtils extends BaseSubscriber {
    public static List toList(ItemSequence items) {
        Iterator iterator = items.iterator();
        if (!iterator.hasNext()) {
            return EmptyItemList.INSTANCE;
        }
        Object item = iterator.next();
        // Checking for a second item first avoids allocating an ArrayList when there is only one
        // element.
        if (!iterator.hasNext()) {
            return ShortcutUtils.singletonList(item);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(item);
        while (iterator.hasNext()) {
            arrayList.add(iterator.next());
        }
        return arrayList;
    }
}

/*
 * Groups verification results into four maps keyed by UUID, one each for added, deleted, modified
 * and up-to-date items, where each value is used as a List. getCounts reduces one UUID to four
 * list sizes. toString prints totals summed across all UUIDs. The maps are kept as the references
 * passed to the constructor.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class VerifyReport implements Serializable {
    public final Map addedByUuid;
    public final Map deletedByUuid;
    public final Map modifiedByUuid;
    public final HashMap upToDateByUuid;

    public VerifyReport(HashMap addedMap, HashMap deletedMap, HashMap modifiedMap, HashMap upToDateMap) {
        this.addedByUuid = addedMap;
        this.deletedByUuid = deletedMap;
        this.modifiedByUuid = modifiedMap;
        this.upToDateByUuid = upToDateMap;
    }

    /**
     * A UUID that is missing from a map, or mapped to null, counts as 0. For example, two added
     * items and no deleted entry give an added count of 2 and a deleted count of 0.
     */
    public final VerifyCounts getCounts(UUID uuid) {
        List added = (List) this.addedByUuid.get(uuid);
        List deleted = (List) this.deletedByUuid.get(uuid);
        List modified = (List) this.modifiedByUuid.get(uuid);
        List upToDate = (List) this.upToDateByUuid.get(uuid);
        int addedCount = added != null ? added.size() : 0;
        int deletedCount = deleted != null ? deleted.size() : 0;
        int modifiedCount = modified != null ? modified.size() : 0;
        int upToDateCount = upToDate != null ? upToDate.size() : 0;
        return new VerifyCounts(addedCount, deletedCount, modifiedCount, upToDateCount);
    }

    @Override
    public final String toString() {
        // Each total is the number of list elements across all keys. For example, lists of sizes 2
        // and 3 under two UUIDs print added=5. Unlike getCounts, a null list value here makes
        // addAll throw.
        StringBuilder sb = new StringBuilder("VerifyReport{added=");
        ArrayList arrayList = new ArrayList();
        for (List list2 : (Collection<List>) this.addedByUuid.values()) {
            arrayList.addAll(list2);
        }
        sb.append(arrayList.size()).append(", deleted=");
        ArrayList arrayList2 = new ArrayList();
        for (List list3 : (Collection<List>) this.deletedByUuid.values()) {
            arrayList2.addAll(list3);
        }
        sb.append(arrayList2.size()).append(", modified=");
        ArrayList arrayList3 = new ArrayList();
        for (List list4 : (Collection<List>) this.modifiedByUuid.values()) {
            arrayList3.addAll(list4);
        }
        sb.append(arrayList3.size()).append(", upToDate=");
        ArrayList arrayList4 = new ArrayList();
        for (List list5 : (Collection<List>) this.upToDateByUuid.values()) {
            arrayList4.addAll(list5);
        }
        return sb.append(arrayList4.size()).append("}").toString();
    }
}

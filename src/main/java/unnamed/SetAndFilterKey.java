/*
 * Key pairing a set of elements with an optional extra. equals and hashCode both depend on the two
 * fields, so instances work as hash-map keys as long as the set is not changed while in use.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Pairs a set of elements with an optional extra value; compared by value.
 */
public final class SetAndFilterKey {
    public static final SetAndFilterKey EMPTY =
        new SetAndFilterKey(new LinkedHashSet<>(new ArrayList<>()), null);

    public final Set elements;
    public final DataKey extra;

    public SetAndFilterKey(Set elements, DataKey extra) {
      this.elements = elements;
      this.extra = extra;
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof SetAndFilterKey) {
        SetAndFilterKey key = (SetAndFilterKey) o;
        // extra is compared null-safely, while elements must be non-null on both sides.
        return key.elements.equals(this.elements) && Objects.equals(key.extra, this.extra);
      }

      return false;
    }

    @Override
    public int hashCode() {
      // For example, elements with hash 0 and no extra give (0 + 1517) * 41 = 62197. Equal sets
      // have equal hashes, so hashCode stays consistent with equals.
      int result = (elements.hashCode() + 1517) * 41;
      result = result + ((extra != null) ? extra.hashCode() : 0);
      return result;
    }
}

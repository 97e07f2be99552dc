package unnamed;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Maps non-overlapping ranges to values, indexed by the lower bound of each range.
 */
public final class RangeMap {
    /**
     * Keyed by each range's lower Cut. Each value is a KeyValueEntry holding the span and its
     * value. Assign keeps the spans from overlapping, so at most one range can contain a given
     * key.
     */
    public final TreeMap ranges = new TreeMap();

    /**
     * Returns a view on the ranges.
     */
    public final Map rangeView() {
        return new RangeView(this, ranges.values());
    }

    /**
     * Returns the range, with the value associated with it, which contains the given key.
     * Returns null if there is no such range.
     *
     * @param l a key.
     *
     * @return the range and the value associated with this range, or null.
     */
    public final Map.Entry findEntry(Long l) {
        // Because ranges do not overlap, the floor entry for this probe bound is the only
        // candidate that can contain l.
        Map.Entry entry = ranges.floorEntry(new RangeBound(l, (byte) 2));
        if (entry == null) {
            return null;
        }
        else if (((KeyValueEntry)entry.getValue()).key.lower.isLessThan(l) && !((KeyValueEntry)entry.getValue()).key.upper.isLessThan(l)) {
            // Returned only when lower.isLessThan(l) holds and upper.isLessThan(l) does not.
            return (Map.Entry)entry.getValue();
        }
        else {
            return null;
        }
    }

    /**
     * Assigns the given object to the given span, except if the span is empty.
     * Parts of existing ranges that overlap the span are cut off.
     *
     * @param n a range
     * @param o the object associated with the range.
     */
    public final void assign(Span n, Object o) {
        // An empty span is ignored, so o may be null in that case.
        if (!n.lower.equals(n.upper)) {
            Objects.requireNonNull(o);
            if (!n.lower.equals(n.upper)) {
                Cut cut = n.lower;
                Map.Entry<Cut, KeyValueEntry> l = ranges.lowerEntry(cut);
                // An existing range that starts before the span and ends past its lower bound is
                // cut. Its head is kept, and so is its tail if it also ends past n.upper.
                if (l != null && l.getValue().key.upper.compareEndpoints(cut) > 0) {
                    Cut u = l.getValue().key.upper;
                    if (u.compareEndpoints(n.upper) > 0) {
                         addRange(n.upper, u, l.getValue().value);
                    }
                    // Same key, so this replaces the old entry with the head ending at cut.
                    addRange(l.getValue().key.lower, cut, l.getValue().value);
                }
                Cut u = n.upper;
                Map.Entry<Cut, KeyValueEntry> entry = ranges.lowerEntry(u);
                // A range that starts inside the span and ends past n.upper keeps its tail from
                // n.upper on.
                if (entry != null && entry.getValue().key.upper.compareEndpoints(u) > 0) {
                    addRange(u, entry.getValue().key.upper, entry.getValue().value);
                }
                // subMap excludes u, so tails just re-keyed at n.upper survive. Heads keyed below
                // cut are outside the cleared range too.
                ranges.subMap(cut, u).clear();
            }
            ranges.put(n.lower, new KeyValueEntry(n, o));
        }
    }

    public final void addRange(Cut cut1, Cut cut2, Object value) {
        KeyValueEntry newEntry = new KeyValueEntry(new Span(cut1, cut2), value);
        ranges.put(cut1, newEntry);
    }

    /**
     * Equality and hashCode both compare the range views, so they stay consistent.
     */
    @Override
    public final boolean equals(Object o) {
        if (o instanceof RangeMap) {
            Map m1 = this.rangeView();
            Map m2 = ((RangeMap) o).rangeView();
            return m1.equals(m2);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.rangeView().hashCode();
    }

    @Override
    public final String toString() {
        return this.ranges.values().toString();
    }
}

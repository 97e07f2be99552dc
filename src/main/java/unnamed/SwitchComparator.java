/*
 * Puts several orderings in one Comparator, chosen by the type code given at construction. Each
 * case casts both arguments to the type it expects, so mixing them up throws ClassCastException.
 * Some cases use subtraction and others use Long.compare or compareTo.
 */
package unnamed;

import androidx.media3.common.Format;
import androidx.media3.datasource.cache.CacheSpan;
import androidx.media3.extractor.metadata.mp4.SlowMotionData;

import java.util.Objects;

import java.util.Comparator;
import java.util.Map;

public final class SwitchComparator implements Comparator {

    public final byte type;

    public SwitchComparator(byte type) {
        this.type = type;
    }

    @Override
    public final int compare(Object object, Object object2) {
        int result = 0;
        switch (this.type) {
            case 0:
                // Highest bitrate first.
                return ((Format) object2).bitrate - ((Format) object).bitrate;
            case 1:
                // Sorts by rank in ascending order.
                SortKey sortKey = (SortKey) object;
                SortKey sortKey2 = (SortKey) object2;
                return sortKey.rank - sortKey2.rank;
            case 2:
                // An unset value (Format.NO_VALUE) sorts before any set one.
                int first = (Integer) object;
                int second = (Integer) object2;
                if (first == Format.NO_VALUE) {
                    return second == Format.NO_VALUE ? 0 : -1;
                }
                return second == Format.NO_VALUE ? 1 : first - second;
            case 3:
                // A shorter array sorts first. Arrays of equal length are compared byte by byte as
                // signed values, so {1, -1} comes before {1, 2} because -1 - 2 is negative.
                byte[] bArr = (byte[]) object;
                byte[] bArr2 = (byte[]) object2;
                if (bArr.length == bArr2.length) {
                    for (int i = 0; i < bArr.length; i++) {
                        byte b = bArr[i];
                        byte b2 = bArr2[i];
                        if (b != b2) {
                            return b - b2;
                        }
                    }
                    return 0;
                }
                return bArr.length - bArr2.length;
            case 4:
                Map.Entry entry = (Map.Entry) object;
                Map.Entry entry2 = (Map.Entry) object2;
                Objects.requireNonNull(entry);
                Objects.requireNonNull(entry2);
                Object key = entry.getKey();
                Object key2 = entry2.getKey();
                // Keys use their natural order. getClass() makes a null key throw
                // NullPointerException.
                Comparable comparable = (Comparable) key;
                Comparable comparable2 = (Comparable) key2;
                comparable.getClass();
                comparable2.getClass();
                return comparable.compareTo(comparable2);
            case 5:
                // Least recently touched first; equal times fall back to the spans' own order.
                CacheSpan span = (CacheSpan) object;
                CacheSpan span2 = (CacheSpan) object2;
                if (span.lastTouchTimestamp == span2.lastTouchTimestamp) {
                    return span.compareTo(span2);
                }
                return span.lastTouchTimestamp < span2.lastTouchTimestamp ? -1 : 1;
            case 6:
                Map.Entry entry3 = (Map.Entry) object;
                Map.Entry entry4 = (Map.Entry) object2;
                Descriptor contentRef = (Descriptor) entry3.getValue();
                Descriptor contentRef2 = (Descriptor) entry4.getValue();
                // Entries are ordered by their value's createdTime, newest first. Entries with a
                // null value go last, and two null values compare as equal.
                if (contentRef == null && contentRef2 == null) {
                    break;
                }
                if (contentRef == null) {
                    result = 1;
                } else if (contentRef2 == null) {
                    result = -1;
                } else {
                    Descriptor attachmentRef = contentRef2;
                    Descriptor attachmentRef2 = contentRef;
                    // The arguments are swapped, so createdTime 200 sorts before 100:
                    // Long.compare(200, 100) returns 1, which places the entry with 100 after.
                    result = Long.compare(attachmentRef.createdTime, attachmentRef2.createdTime);
                }
                break;
            case 7:
                // Uses the library's own ordering for these segments.
                return SlowMotionData.Segment.BY_START_THEN_END_THEN_DIVISOR.compare((SlowMotionData.Segment) object, (SlowMotionData.Segment) object2);
            default:
                KredTransaction tx1 = (KredTransaction) object;
                KredTransaction tx2 = (KredTransaction) object2;
                // Transactions are ordered newest first: the second argument's creationDate is
                // compared against the first's.
                return Long.compare(tx2.creationDate, (tx1).creationDate);
        }
        return result;
    }

}

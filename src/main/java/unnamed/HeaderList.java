/*
 * Stores header name/value pairs as one flat array of alternating names and values, so pair i sits
 * at indices 2i and 2i+1 and size is half the array length. Name lookup ignores case. Equality and
 * hashing compare the whole array in order, so the same pairs in a different order are not equal.
 * The text form masks the values of headers flagged as sensitive.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class HeaderList implements Iterable, ValueCollection {
    public final String[] namesAndValues;

    public HeaderList(String[] stringArray) {
        this.namesAndValues = stringArray;
    }

    /**
     * Returns the value of the last pair whose name matches, ignoring case, or null if none does.
     * For {"Accept","a","accept","b"}, the scan starts at index 2 and returns "b" for "ACCEPT".
     */
    public final String getValue(String string) {
        String[] stringArray = this.namesAndValues;
        int n = stringArray.length - 2;
        int last = RangeUtils.lastElement(n, 0, -2);
        if (last <= n) {
            // names are at even positions, searched from the end
            while (!string.equalsIgnoreCase(stringArray[n])) {
                if (n == last) {
                    return null;
                }
                n += -2;
            }
            return stringArray[n + 1];
        }
        return null;
    }

    public final String getName(int n) {
        return this.namesAndValues[n * 2];
    }

    /**
     * Copies every name and value, in order, into the builder's items list.
     */
    public final TrimContents newBuilder() {
        TrimContents trimContents = new TrimContents((byte) 3);
        List list = Arrays.asList(this.namesAndValues);
        trimContents.items.addAll(list);
        return trimContents;
    }

    public final String getValueAt(int n) {
        return this.namesAndValues[n * 2 + 1];
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof HeaderList && Arrays.equals(this.namesAndValues, ((HeaderList) object).namesAndValues)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.namesAndValues);
    }

    @Override
    public final Iterator iterator() {
        // Builds the entry array up front, so iteration sees the pairs as they were when
        // iterator() was called.
        int n = this.size();
        HeaderEntry[] headerEntryArray = new HeaderEntry[n];
        int index = 0;
        while (index < n) {
            String string = this.getName(index);
            String value = this.getValueAt(index);
            headerEntryArray[index] = new HeaderEntry(string, value);
            ++index;
        }
        return new ArrayElementIterator(headerEntryArray);
    }

    public final int size() {
        return this.namesAndValues.length / 2;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        int n = this.size();
        int index = 0;
        while (index < n) {
            String string = this.getName(index);
            String value = this.getValueAt(index);
            stringBuilder.append(string);
            stringBuilder.append(": ");
            // Values of sensitive headers are replaced by a fixed mask string, so their real
            // values do not appear in the text.
            if (HeaderUtils.isSensitiveHeader(string)) {
                value = "\u2588\u2588";
            }
            stringBuilder.append(value);
            stringBuilder.append("\n");
            ++index;
        }
        return stringBuilder.toString();
    }
}

package unnamed;

import java.util.Arrays;

/** Collects elements, none of them null, into an ImmutableList. */
public final class ImmutableListBuilder {

    public Object[] contents;
    public int size;

    public ImmutableListBuilder(int initialCapacity) {
        this.contents = new Object[Math.max(initialCapacity, 1)];
    }

    public ImmutableListBuilder add(Object element) {
        if (element == null) {
            throw new NullPointerException("at index " + size);
        }
        if (size == contents.length) {
            contents = Arrays.copyOf(contents, contents.length * 2);
        }
        contents[size++] = element;
        return this;
    }

    /** The list of the elements added so far; later adds don't change it. */
    public ImmutableList build() {
        return ImmutableList.ofArray(size, Arrays.copyOf(contents, size));
    }
}

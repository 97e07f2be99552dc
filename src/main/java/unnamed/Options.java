package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * A set of byte strings to select from a buffer, with the trie (built by FileUtils.buildOptionTrie)
 * that lets a select read each byte once.
 */
public final class Options extends AbstractList<ByteSequence> implements RandomAccess {
    public final ByteSequence[] byteStrings;
    public final int[] trie;

    public Options(ByteSequence[] byteStrings, int[] trie) {
        this.byteStrings = byteStrings;
        this.trie = trie;
    }

    @Override
    public ByteSequence get(int index) {
        return byteStrings[index];
    }

    @Override
    public int size() {
        return byteStrings.length;
    }
}

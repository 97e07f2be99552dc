package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * A set of byte strings to select from a buffer, with the trie (built by FileUtils.buildOptionTrie)
 * that lets a select read each byte once.
 */
public final class Options extends AbstractList<Option> implements RandomAccess {
    public final Option[] byteStrings;
    public final int[] trie;

    public Options(Option[] byteStrings, int[] trie) {
        this.byteStrings = byteStrings;
        this.trie = trie;
    }

    @Override
    public Option get(int index) {
        return byteStrings[index];
    }

    @Override
    public int size() {
        return byteStrings.length;
    }
}

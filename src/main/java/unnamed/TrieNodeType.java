package unnamed;

/** Kind of a node of the option trie FileUtils builds, by number. */
public final class TrieNodeType {
    public final byte type;

    public TrieNodeType(byte type) {
        this.type = type;
    }
}

package unnamed;

import android.util.SparseArray;

/**
 * A node of the trie of emoji code point sequences; the node a sequence ends at holds its emoji.
 */
public final class EmojiTrieNode {

    public final SparseArray<EmojiTrieNode> children;
    public MetadataItem data;

    public EmojiTrieNode(int defaultChildrenSize) {
        this.children = new SparseArray<>(defaultChildrenSize);
    }

    public EmojiTrieNode get(int codepoint) {
        return children.get(codepoint);
    }

    /**
     * Adds the emoji's code points from start to end (both included) below this node.
     */
    public void put(MetadataItem entry, int start, int end) {
        int codepoint = entry.getCodepoint(start);
        EmojiTrieNode node = children.get(codepoint);
        if (node == null) {
            node = new EmojiTrieNode(1);
            children.put(codepoint, node);
        }
        if (end > start) {
            node.put(entry, start + 1, end);
        } else {
            node.data = entry;
        }
    }
}

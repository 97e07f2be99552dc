/*
 * A trie of MetadataItems keyed by code point, with children held in a SparseArray and created on
 * demand.
 */
package unnamed;

import android.util.SparseArray;

public final class KeyTreeNode {
    public MetadataItem value;
    public final SparseArray children;

    public KeyTreeNode(int initialCapacity) {
        this.children = new SparseArray(initialCapacity);
    }

    public final void insert(MetadataItem type, int index, int end) {
        int codepoint = type.getCodepoint(index);
        SparseArray sparseArray = this.children;
        KeyTreeNode node = (KeyTreeNode) sparseArray.get(codepoint);
        if (node == null) {
            node = new KeyTreeNode(1);
            sparseArray.put(type.getCodepoint(index), node);
        }
        // The end index is inclusive: inserting with index 0 and end 2 walks three levels and sets
        // value on the third node, overwriting any item already there.
        if (end > index) {
            node.insert(type, index + 1, end);
        } else {
            node.value = type;
        }
    }
}

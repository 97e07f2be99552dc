package unnamed;

import android.util.SparseArray;

/** A node of the trie of glyph code point sequences; the node a sequence ends at holds its metadata. */
public final class GlyphNode {

    public final SparseArray<GlyphNode> children = new SparseArray<>(1);
    public GlyphMetadata metadata;
}

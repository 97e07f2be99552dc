package unnamed;

/** Walks the glyph trie code point by code point; state 2 means a match is open. */
public final class GlyphStateMachine {

    public final GlyphNode rootNode;
    public GlyphNode currentNode;
    public GlyphNode flushNode;
    public int state = 1;
    public int currentDepth;
    public int lastCodePoint;

    public GlyphStateMachine(GlyphNode rootNode) {
        this.rootNode = rootNode;
        this.currentNode = rootNode;
    }

    /**
     * Drops the open match and goes back to the root.
     */
    public void reset() {
        state = 1;
        currentNode = rootNode;
        currentDepth = 0;
    }

    /**
     * Whether the matched code point shows as an emoji: it does by default, or U+FE0F followed it.
     */
    public boolean isEmojiPresentation() {
        return currentNode.metadata.isDefaultEmoji() || lastCodePoint == 0xFE0F;
    }
}

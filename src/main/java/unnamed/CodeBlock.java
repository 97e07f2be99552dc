package unnamed;

/**
 * A block of a code: a count of codewords and the content that goes with it (the codewords, or
 * the groups of blocks that share that count).
 */
public final class CodeBlock {
    public final byte size;
    public final Object content;

    public CodeBlock(byte size, Object content) {
        this.size = size;
        this.content = content;
    }
}

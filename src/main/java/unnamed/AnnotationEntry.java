package unnamed;

/**
 * One annotation on a descriptor: its kind and its value; for a reaction the value is the
 * reaction id, an index into ReactionType.VALUES.
 */
public final class AnnotationEntry {

    public final ReactionType type;
    public final long value;
    public final long reactionId;
    // For a poll vote, the bits of the choices voted for.
    public final long mask;

    public AnnotationEntry(ReactionType type, long value) {
        this.type = type;
        this.value = value;
        this.reactionId = value;
        this.mask = value;
    }

    /** Reactions of the same kind and value are equal: the strip shows them once, with their count. */
    @Override
    public boolean equals(Object other) {
        return other instanceof AnnotationEntry && ((AnnotationEntry) other).type == this.type && ((AnnotationEntry) other).value == this.value;
    }

    @Override
    public int hashCode() {
        return 31 * this.type.ordinal() + Long.hashCode(this.value);
    }
}

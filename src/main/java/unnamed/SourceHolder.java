/*
 * Immutable wrapper around one TimestampedId, set when it is built.
 */
package unnamed;

public final class SourceHolder {

    public final TimestampedId source;

    public SourceHolder(TimestampedId source) {

        this.source = source;
    }
}

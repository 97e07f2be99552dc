/*
 * Carries one coded error as a packet: its id, a version-typed value, the error that raised it,
 * encoded details, a fatal flag, an optional cause and the time it was built. Its text forms are
 * empty: appendFields adds nothing and toString returns an empty string.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

public final class CodedErrorEvent extends BinaryPacketIQ {

    @NonNull
    public final UUID id;
    @NonNull
    public final SemanticVersion type;
    @NonNull
    public final CodedError source;
    @NonNull
    public final ValueEncoder2 details;
    public final boolean fatal;
    public final Throwable error;
    public final long timestamp;

    public CodedErrorEvent(@NonNull BaseCodec codec, long requestId, @NonNull UUID errorId, @NonNull SemanticVersion type,
                @NonNull CodedError source, @NonNull ValueEncoder2 details, boolean fatal, Throwable error) {

        super(codec, requestId);

        this.id = errorId;
        this.type = type;
        this.source = source;
        this.details = details;
        this.fatal = fatal;
        this.error = error;
        // The timestamp is wall-clock millis taken at construction, not supplied by the caller.
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Adds no fields.
     */
    @Override
    public final void appendFields(StringBuilder builder) { }

    @NonNull
    @Override
    public final String toString() {

        return "";
    }
}

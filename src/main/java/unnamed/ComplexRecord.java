package unnamed;

import java.util.ArrayList;
import java.util.UUID;

/**
 * A described object: its id and name, two optional flags, a type, two lists of string triples and its attributes.
 */
public final class ComplexRecord extends BinaryPacketIQ {

    public final UUID id;
    public final String name;
    public final Boolean enabled;
    public final Boolean visible;
    public final int type;
    public final StringTriple[] primaryEntries;
    public final StringTriple[] secondaryEntries;
    public final ArrayList items;

    public ComplexRecord(BaseCodec codec, long requestId, UUID id, String name, Boolean enabled, Boolean visible, int type, StringTriple[] primaryEntries, StringTriple[] secondaryEntries, ArrayList items) {
        super(codec, requestId);
        this.id = id;
        this.name = name;
        this.enabled = enabled;
        this.visible = visible;
        this.type = type;
        this.primaryEntries = primaryEntries;
        this.secondaryEntries = secondaryEntries;
        this.items = items;
    }
}

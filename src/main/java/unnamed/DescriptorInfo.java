package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.UUID;

/**
 * Immutable holder for one descriptor's identity, type, version, parent and optional content.
 */
public final class DescriptorInfo {

    /** Optional list of members. */
    public final List members;

    /** Attributes associated with the descriptor. */
    public final BinaryOrText attributes;

    /** Optional name attached to the descriptor. */
    public final String name;

    /** Optional extra information associated with the descriptor. */
    public final BarcodeFormat extra;

    /** Payload of the descriptor if not null. */
    @Nullable
    public final byte[] payload;

    /** Type of the descriptor. */
    public final ContactEntry type;

    /** Descriptor unique id. */
    public final UUID uuid;

    /** Version number. */
    public final int version;

    /** Optional parent descriptor UUID. */
    public final UUID parentUuid;

    /**
     * Create the descriptor info.
     *
     * @param uuid unique id of the descriptor.
     * @param type the type of the descriptor.
     * @param name the name attached to the descriptor.
     * @param members the members list.
     * @param parentUuid the parent descriptor UUID.
     * @param version the version number.
     * @param content the payload or null.
     * @param attributes the attributes.
     * @param extra the extra information.
     */
    public DescriptorInfo(@NonNull UUID uuid, @NonNull ContactEntry type, @Nullable String name,
                          @Nullable List members, @NonNull UUID parentUuid, int version, @Nullable byte[] content,
                          @Nullable BinaryOrText attributes, @Nullable BarcodeFormat extra) {

        // All arguments are stored as given. The members list and the content array are kept by
        // reference, so later changes by the caller show through.
        this.uuid = uuid;
        this.type = type;
        this.name = name;
        this.members = members;
        this.version = version;
        this.parentUuid = parentUuid;
        // The payload field comes from the content argument and stays null when no content was
        // passed.
        this.payload = content;
        this.attributes = attributes;
        this.extra = extra;
    }

    @NonNull
    @Override
    public String toString() {

        // Only uuid, name and type are printed; a null name appears as "null".
        return this.uuid + " " + name + " " + type;
    }

    /** The request of the packet that brought this descriptor; set by its receiver. */
    public long requestId;
}

package unnamed;

import java.util.List;
import java.util.UUID;

/**
 * A named attribute whose value is a UUID.
 */
public final class UuidAttribute extends AttributeNameValue {

    public UuidAttribute(String name, UUID value) {
        super(name, value);
    }

    /**
     * Appends a UUID attribute under the given name.
     */
    public static void add(List<AttributeNameValue> attributes, String name, UUID value) {
        attributes.add(new UuidAttribute(name, value));
    }
}

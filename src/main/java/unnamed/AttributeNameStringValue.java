package unnamed;

/**
 * A named attribute whose value is a string.
 */
public final class AttributeNameStringValue extends AttributeNameValue {

    public AttributeNameStringValue(String name, String value) {
        super(name, value);
    }
}

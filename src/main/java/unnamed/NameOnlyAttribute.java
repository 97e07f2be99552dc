package unnamed;

/**
 * An attribute that is only a name, with no value (type 0 in the attribute list codec).
 */
public final class NameOnlyAttribute extends AttributeNameValue {
    public NameOnlyAttribute(String name) {
        super(name, null);
    }
}

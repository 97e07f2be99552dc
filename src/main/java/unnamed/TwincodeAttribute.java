package unnamed;

/**
 * A named attribute whose value refers to an item, such as an avatar image; it is written as the
 * item's UUID.
 */
public final class TwincodeAttribute extends AttributeNameValue {

    public TwincodeAttribute(String name, ConversationItemRef value) {
        super(name, value);
    }
}

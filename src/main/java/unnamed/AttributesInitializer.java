package unnamed;

import android.content.ContentValues;

import java.util.List;

/**
 * Fills the columns of a new row from the attributes of what it stores, within the transaction
 * that inserts it; kind 1 is a twincode: its name, description, capabilities and avatar.
 */
public final class AttributesInitializer {

    public final Transaction transaction;
    public final List attributes;
    public final byte kind;

    public AttributesInitializer(Transaction transaction, List attributes, byte kind) {
        this.transaction = transaction;
        this.attributes = attributes;
        this.kind = kind;
    }

    public void initialize(ContentValues values) {
        if (this.attributes == null) {
            return;
        }
        values.put("name", AttributeNameValue.getString("name", this.attributes));
        values.put("description", AttributeNameValue.getString("description", this.attributes));
        values.put("capabilities", AttributeNameValue.getString("capabilities", this.attributes));
        for (Object attribute : this.attributes) {
            AttributeNameValue nameValue = (AttributeNameValue) attribute;
            if ("avatarId".equals(nameValue.name) && nameValue.value instanceof ImageRowId) {
                values.put("avatarId", ((ImageRowId) nameValue.value).id);
            }
        }
    }
}

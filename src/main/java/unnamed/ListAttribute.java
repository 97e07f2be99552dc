package unnamed;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A twincode attribute whose value is a list of attributes.
 */
public final class ListAttribute extends AttributeNameValue {

    public ListAttribute(@NonNull String name, List<AttributeNameValue> value) {

        super(name, value);
    }
}

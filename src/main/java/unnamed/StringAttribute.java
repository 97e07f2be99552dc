package unnamed;

import androidx.annotation.NonNull;

/**
 * A twincode attribute whose value is a string.
 */
public final class StringAttribute extends AttributeNameValue {

    public StringAttribute(@NonNull String name, String value) {

        super(name, value);
    }
}

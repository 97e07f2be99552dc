/*
 * Subtype of AttributeNameValue that passes its tag and value unchanged to the parent constructor.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class LongAttribute extends AttributeNameValue {

    public LongAttribute(@NonNull String tag, @NonNull Object attributeValue) {

        super(tag, attributeValue);
    }
}

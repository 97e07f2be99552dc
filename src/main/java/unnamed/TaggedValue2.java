package unnamed;

import androidx.annotation.NonNull;

public final class TaggedValue2 extends AttributeNameValue {

    /**
     * Passes the tag and value unchanged to AttributeNameValue and adds no state.
     */
    public TaggedValue2(@NonNull String tag, @NonNull Object attributeValue) {

        super(tag, attributeValue);
    }
}

/*
 * A BinaryPacketIQ packet that holds a count and a list of items beside the serializer and request
 * id given to its superclass.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class ListEvent extends BinaryPacketIQ {

    public final int count;

    @NonNull
    public final ArrayList items;

    public ListEvent(RecordCodec serializer, long requestId, int count, @NonNull ArrayList items) {
        super(serializer, requestId);

        // count is stored as given and is not checked against items.size().
        this.count = count;
        this.items = items;
    }

    @Override
    public void appendFields(StringBuilder stringBuilder) {
    }

    @Override
    public String toString() {

        return "";
    }
}

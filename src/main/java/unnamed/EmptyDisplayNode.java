/*
 * Packet node that carries a Subscription2 value along with its base serializer and parent packet.
 * It adds nothing to text output: no fields are appended and toString returns an empty string.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class EmptyDisplayNode extends BinaryPacketIQ {
    public final Subscription2 value;

    public EmptyDisplayNode(@Nullable BaseCodec serializer, @Nullable BinaryPacketIQ iq, Subscription2 value) {

        super(serializer, iq);

        this.value = value;
    }

    @Override
    public void appendFields(@NonNull StringBuilder stringBuilder) {

    }

    @NonNull
    @Override
    public String toString() {
        return "";
    }
}

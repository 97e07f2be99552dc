/*
 * Base for records described by a schema. Each carries a UUID, a kind and flags narrowed to bytes,
 * and a payload factory. Its string form is "F:" followed by the simple name of the runtime
 * subclass.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

public abstract class Envelope implements SchemaDescriptor {
    @NonNull
    public final UUID uuid;
    public final byte kind;
    public final byte flags;

    @NonNull
    public final ObjectFactory payload;

    public Envelope(@NonNull UUID uuid, int kind, int flags, @NonNull ObjectFactory payload) {

        this.uuid = uuid;
        // The byte cast keeps only the low 8 bits, so 300 is stored as 44 and 200 as -56.
        this.kind = (byte) kind;
        this.flags = (byte) flags;
        this.payload = payload;
    }

    @NonNull
    @Override
    public final String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        String className = getClass().getSimpleName();
        stringBuilder.append("F:");
        stringBuilder.append(className);
        return stringBuilder.toString();
    }
}

/*
 * Saves state through a subclass and restores it by version: the first varint of the input picks a
 * restorer from the restorers map, and an unknown version throws CodecException. Version 1 is
 * registered on construction through registerRestorers, which subclasses can override to add more.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public abstract class StateSerializer {

    public final HashMap restorers = new HashMap<>();

    public abstract void save(@NonNull ProtocolHelper encoderBuffer, @NonNull SerializerContext context
    ) throws CodecException;

    public Map getExtras() {
        return null;
    }

    public void registerRestorers() {
        // Runs from the constructor, so an override executes before the subclass's field
        // initializers.
        this.restorers.put(1, new RestoreSerializer(this, (byte) 0));
    }

    public StateSerializer() {
        registerRestorers();
    }

    public Object restore(@NonNull ProtocolHelper decoderBuffer, boolean isAuthenticated
    ) throws CodecException {
        int versionId = decoderBuffer.readVarInt();
        StateRestorer restorer = (StateRestorer) this.restorers.get(Integer.valueOf(versionId));
        if (restorer != null) {
            return restorer.restore(decoderBuffer, isAuthenticated);
        }
        throw new CodecException(Concat.prefixed(versionId, "No restorer found for version "));
    }

    public Object restoreDescriptor(@NonNull ProtocolHelper decoderBuffer
    ) throws CodecException {
        int versionId = decoderBuffer.readVarInt();
        StateRestorer restorer = (StateRestorer) this.restorers.get(Integer.valueOf(versionId));
        if (restorer != null) {
            // Same lookup as restore, but the restorer's checkRestore is called instead.
            return restorer.checkRestore(decoderBuffer);
        }
        throw new CodecException(Concat.prefixed(versionId, "No restorer found for version "));
    }
}

/*
 * A base for packet codecs that take the parent codec's wrap result, an IqPacket2, and return it
 * inside an IqPacket of kind 1.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

public abstract class TypedFactory extends BaseCodec {
    @Override
    public Object wrap(ActionDispatcher dispatcher, ProtocolHelper helper) {

        // A parent result of any other type throws ClassCastException here.
        IqPacket2 iq = (IqPacket2) super.wrap(dispatcher, helper);
        return new IqPacket(iq, (byte) 1);
    }

    public TypedFactory(@NonNull UUID packetSchemaId, int majorVersion, @NonNull Class clazz, byte classMapIndex) {

        super(packetSchemaId, majorVersion, clazz, classMapIndex);
    }

}

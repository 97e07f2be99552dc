/*
 * Defines a packet type identified by SCHEMA_ID, with codecs for versions 3 and 2. An instance
 * holds the codec and request id through its superclass, plus a GeolocationDescriptor contact.
 * toString returns an empty string and appendFields adds nothing, so the contact never shows up in
 * text output.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

public final class InvitationCodeDescriptor extends BinaryPacketIQ {

    public static final UUID SCHEMA_ID = UUID.fromString("7a9772c3-5f99-468d-87af-d67fdb181295");

    /**
     * Both codecs share the schema id and the class; they differ only by version number and byte
     * tag.
     */
    public static final RecordCodec SERIALIZER_V3 = new RecordCodec(SCHEMA_ID, 3,
            InvitationCodeDescriptor.class, (byte) 0x18);

    public static final RecordCodec SERIALIZER_V2 = new RecordCodec(SCHEMA_ID, 2,
            InvitationCodeDescriptor.class, (byte) 0x17);

    @NonNull
    public final GeolocationDescriptor contact;

    public InvitationCodeDescriptor(@NonNull BaseCodec serializer, long requestId,
                             @NonNull GeolocationDescriptor contact) {
        super(serializer, requestId);

        this.contact = contact;
    }

    @NonNull
    @Override
    public final String toString() {

        return "";
    }

    @Override
    public final void appendFields(@NonNull StringBuilder stringBuilder) {
    }
}

/*
 * Declares a BinaryPacketIQ subtype that carries one ParticipantRecord besides the codec and
 * request id handed to the superclass.
 */
package unnamed;

import java.util.UUID;

public final class AttributeSerializer extends BinaryPacketIQ {
	public static final UUID typeId = UUID.fromString(
			"72863c61-c0a9-437b-8b88-3b78354e54b8");
	/**
	 * Encoder and decoder share typeId, so both codecs resolve to this packet class.
	 */
	public static final RecordCodec2 encoder = new RecordCodec2(typeId, 3,
			AttributeSerializer.class, (byte) 0);
	public static final RecordCodec decoder = new RecordCodec(typeId, 2,
			AttributeSerializer.class, (byte) 29);
	public final ParticipantRecord serializer;

	public AttributeSerializer(final BaseCodec codec, final long requestId,
			final ParticipantRecord serializer) {
		super(codec, requestId);
		// The record is stored as given; the constructor does no null check.
		this.serializer = serializer;
	}

	@Override
	public final void appendFields(final StringBuilder builder) {
	}

	@Override
	public final String toString() {
		return "";
	}
}

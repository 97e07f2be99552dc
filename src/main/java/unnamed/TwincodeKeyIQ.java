/*
 * Immutable packet carrying a twincode id, a validity period and a public key string on top of the
 * base packet's codec and id. appendFields adds these three values to the text that the base class
 * writes.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * IQ carrying the public key of a twincode with its validity period.
 */
public final class TwincodeKeyIQ extends BinaryPacketIQ {

    @NonNull
    public final UUID twincodeId;
    public final int validityPeriod;

    @NonNull
    public final String publicKey;

    public TwincodeKeyIQ(@NonNull BaseCodec codec, long id, @NonNull UUID twincodeId, int validityPeriod, @NonNull String publicKey) {

        super(codec, id);

        this.twincodeId = twincodeId;
        this.validityPeriod = validityPeriod;
        this.publicKey = publicKey;
    }

    @Override
    public final void appendFields(@NonNull StringBuilder stringBuilder) {

        // Base fields are written first, so these three always follow them.
        super.appendFields(stringBuilder);

        stringBuilder.append(" twincodeId=");
        stringBuilder.append(twincodeId);
        stringBuilder.append(" validityPeriod=");
        stringBuilder.append(validityPeriod);
        stringBuilder.append(" publicKey=");
        stringBuilder.append(publicKey);
    }

    @NonNull
    @Override
    public final String toString() {

        return "";
    }
}

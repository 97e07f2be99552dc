package unnamed;

import java.util.Locale;

/**
 * The language that the server is to use for this client.
 */
public final class LocaleRecord extends BinaryPacketIQ {

    public final Locale locale;

    public LocaleRecord(BaseCodec codec, long requestId, Locale locale) {
        super(codec, requestId);
        this.locale = locale;
    }
}

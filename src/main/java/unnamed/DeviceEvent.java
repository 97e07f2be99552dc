/*
 * Packet that holds a device event's code, UUID, strings and two maps on top of a BinaryPacketIQ
 * built from a codec and request id. It prints nothing: appendFields adds no fields and toString
 * returns an empty string.
 */
package unnamed;

import android.os.Build;

import java.util.HashMap;
import java.util.UUID;

public final class DeviceEvent extends BinaryPacketIQ {
    public final int code;
    public final UUID fetcher;
    public final String buf;
    public final String uri;
    public final HashMap extras;
    public final String method;
    public final String locale;
    public final HashMap properties;

    @Override
    public final void appendFields(StringBuilder sb) {
    }

    @Override
    public final String toString() {
        return "";
    }

    public DeviceEvent(BaseCodec codec, long requestId, int code, UUID fetcher, String buf, String uri, HashMap extras, String method, String locale, HashMap properties) {
        // The codec and request id go to the parent; the remaining arguments are stored as given,
        // and the two maps are kept by reference, not copied.
        super(codec, requestId);
        String brand = Build.BRAND;
        String model = Build.MODEL;
        this.code = code;
        this.fetcher = fetcher;
        this.buf = buf;
        this.uri = uri;
        this.extras = extras;
        this.method = method;
        this.locale = locale;
        this.properties = properties;
    }
}

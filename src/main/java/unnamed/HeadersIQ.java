package unnamed;

import java.util.List;

/**
 * A push result with a mode (3 or 5), a value and the headers (HeaderEntry) it carries; null when it has none.
 */
public final class HeadersIQ extends PushIQ {
    public final int mode;
    public final long payload;
    public final List headers;

    public HeadersIQ(PushIQ iq, int mode, long payload, List headers) {
        super(iq);
        this.mode = mode;
        this.payload = payload;
        this.headers = headers;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" mode=").append(mode);
        sb.append(" payload=").append(payload);
    }
}

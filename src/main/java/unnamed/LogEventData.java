/*
 * Value object for one log event whose seven fields are set once in the constructor, with equals,
 * hashCode and toString covering all seven. equals uses null-safe equality for the event code,
 * JSON string and connection info, and compares the source extension by array content. hashCode
 * mixes the same fields with the multiplier 1000003, so objects that are equal under equals get
 * the same hash.
 */
package unnamed;

import java.util.Arrays;

public final class LogEventData extends LogEventBase {
    public final long eventTimeMs;
    public final Integer eventCode;
    public final long eventUptimeMs;
    public final byte[] sourceExtension;
    public final String sourceExtensionJsonProto3;
    public final long timezoneOffsetSeconds;
    public final ConnectionInfo networkConnectionInfo;

    public LogEventData(long eventTimeMs, Integer eventCode, long eventUptimeMs, byte[] sourceExtension, String sourceExtensionJsonProto3, long timezoneOffsetSeconds, ConnectionInfo networkConnectionInfo) {
        this.eventTimeMs = eventTimeMs;
        this.eventCode = eventCode;
        this.eventUptimeMs = eventUptimeMs;
        this.sourceExtension = sourceExtension;
        this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
        this.timezoneOffsetSeconds = timezoneOffsetSeconds;
        this.networkConnectionInfo = networkConnectionInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o instanceof LogEventBase) {
            LogEventBase logEvent = (LogEventBase) o;
            LogEventData other = (LogEventData) logEvent;
            // The two times and the event code are checked first, and a null code matches only
            // another null code.
            if (this.eventTimeMs == other.eventTimeMs && (this.eventCode == null ? other.eventCode == null : this.eventCode.equals(other.eventCode)) && this.eventUptimeMs == other.eventUptimeMs) {
                byte[] otherSourceExtension = logEvent instanceof LogEventData ? ((LogEventData) logEvent).sourceExtension : other.sourceExtension;
                // Arrays.equals compares contents, so two distinct arrays holding the same bytes
                // match. The JSON string and timezone offset must also match, with null matching
                // only null.
                if (Arrays.equals(this.sourceExtension, otherSourceExtension) && (this.sourceExtensionJsonProto3 == null ? other.sourceExtensionJsonProto3 == null : this.sourceExtensionJsonProto3.equals(other.sourceExtensionJsonProto3)) && this.timezoneOffsetSeconds == other.timezoneOffsetSeconds) {
                    ConnectionInfo networkConnectionInfo = this.networkConnectionInfo;
                    // If both connection infos are null the events are equal; otherwise
                    // ConnectionInfo.equals decides.
                    if (networkConnectionInfo == null) {
                        if (other.networkConnectionInfo == null) {
                            return true;
                        }
                    } else if (networkConnectionInfo.equals(other.networkConnectionInfo)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XORing its high and low halves. For example,
        // eventTimeMs 0x100000002 folds to 1 ^ 2 = 3, which is then XORed with 1000003 and
        // multiplied by it.
        int hash = (((int) (eventTimeMs ^ (eventTimeMs >>> 32)) ^ 1000003) * 1000003 ^ (eventCode == null ? 0 : eventCode.hashCode())) * 1000003;
        // Arrays.hashCode hashes the extension by content, which keeps the hash consistent with
        // the Arrays.equals check.
        hash = ((hash ^ (int) (eventUptimeMs ^ (eventUptimeMs >>> 32))) * 1000003 ^ Arrays.hashCode(sourceExtension)) * 1000003;
        hash = (hash ^ (sourceExtensionJsonProto3 == null ? 0 : sourceExtensionJsonProto3.hashCode())) * 1000003;
        // A null connection info contributes 0 to the hash.
        return (hash ^ (int) (timezoneOffsetSeconds ^ (timezoneOffsetSeconds >>> 32))) * 1000003 ^ (networkConnectionInfo != null ? networkConnectionInfo.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Arrays.toString prints the extension's byte values rather than the array reference.
        return "LogEvent{eventTimeMs=" + eventTimeMs + ", eventCode=" + eventCode + ", eventUptimeMs=" + eventUptimeMs
                + ", sourceExtension=" + Arrays.toString(sourceExtension) + ", sourceExtensionJsonProto3=" + sourceExtensionJsonProto3
                + ", timezoneOffsetSeconds=" + timezoneOffsetSeconds + ", networkConnectionInfo=" + networkConnectionInfo + "}";
    }
}

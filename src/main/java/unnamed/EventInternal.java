/*
 * Value object for an event: transport name, optional code, payload, event and uptime timestamps,
 * and a metadata map. Metadata is read as strings with defaults for missing keys, toBuilder copies
 * every field into a new builder, and equals and hashCode cover all six fields, with only the code
 * allowed to be null.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Internal representation of an event.
 */
public final 
class EventInternal { 

    
    /**
     * Values are cast to String when read, so a value of another type fails with
     * ClassCastException.
     */
    public final Map autoMetadata; 
    public final Integer code;

    
    
    public final String transportName;

    
    public final long eventMillis; 

    
    public final EncodedPayload encodedPayload; 

    
    public final long uptimeMillis; 

    public EventInternal(String transportName, Integer code, EncodedPayload encodedPayload, long eventMillis, long uptimeMillis, HashMap autoMetadata) {
        
        this.transportName = transportName;
        this.code = code;
        
        this.encodedPayload = encodedPayload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.autoMetadata = autoMetadata;
    }

    public final String getString(String key) {
        String value = (String) this.autoMetadata.get(key);
        // A missing key gives an empty string rather than null.
        return value == null ? "" : value;
    }

    public final int getInt(String key) {
        String value = (String) this.autoMetadata.get(key);
        if (value == null) {
            return 0;
        }
        // A value that is not a decimal integer throws NumberFormatException.
        return Integer.valueOf(value).intValue();
    }

    public final EventInternalBuilder toBuilder() {
        EventInternalBuilder eventInternalBuilder = new EventInternalBuilder((byte) 1);
        String str = this.transportName;
        if (str != null) {
            eventInternalBuilder.transportName = str;
            eventInternalBuilder.code = this.code;
            EncodedPayload encodedPayload = this.encodedPayload;
            if (encodedPayload != null) {
                eventInternalBuilder.payload = encodedPayload;
                eventInternalBuilder.eventMillis = this.eventMillis;
                eventInternalBuilder.uptimeMillis = this.uptimeMillis;
                // The builder gets its own copy of the metadata, so edits to it leave this event
                // unchanged.
                eventInternalBuilder.metadata = new HashMap(this.autoMetadata);
                return eventInternalBuilder;
            }
            // A null payload or transport name is reported through MultiRoleHelper with a message
            // naming the field.
            MultiRoleHelper.throwNullPointer("Null encodedPayload");
            return null;
        }
        MultiRoleHelper.throwNullPointer("Null transportName");
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof EventInternal) {
            EventInternal eventInternal = (EventInternal) obj;
            Integer num;
            // The code is compared null-safely; the other object fields are dereferenced directly.
            if (this.transportName.equals(eventInternal.transportName) && ((num = this.code) == null ? eventInternal.code == null : num.equals(eventInternal.code)) && this.encodedPayload.equals(eventInternal.encodedPayload) && this.eventMillis == eventInternal.eventMillis && this.uptimeMillis == eventInternal.uptimeMillis && this.autoMetadata.equals(eventInternal.autoMetadata)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Fields are mixed in the order equals checks them, each step multiplying by 1000003; each
        // long is folded to an int by xoring its two halves.
        int hashCode = (this.transportName.hashCode() ^ 1000003) * 1000003;
        Integer num = this.code;
        long j = this.eventMillis;
        long j2 = this.uptimeMillis;
        return ((((((((hashCode ^ (num == null ? 0 : num.hashCode())) * 1000003) ^ this.encodedPayload.hashCode()) * 1000003) ^ ((int) (j ^ (j >>> 32)))) * 1000003) ^ ((int) (j2 ^ (j2 >>> 32)))) * 1000003) ^ this.autoMetadata.hashCode();
    }

    @Override
    public final String toString() {
        return "EventInternal{transportName=" + this.transportName + ", code=" + this.code + ", encodedPayload=" + this.encodedPayload + ", eventMillis=" + this.eventMillis + ", uptimeMillis=" + this.uptimeMillis + ", autoMetadata=" + this.autoMetadata + "}";
    }
}

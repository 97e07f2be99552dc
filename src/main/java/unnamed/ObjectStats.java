/*
 * Holds usage counters for one owner, indexed by StatType ordinal, plus a running sum and product
 * of coordinate values, and tracks which counters changed since the last snapshot. recordStat and
 * recordCallDuration raise counters under the object lock. getDeltas and hasChanges compare counts
 * with lastCounts, and syncSnapshot copies counts into lastCounts, so deltas must be read before
 * syncing or they come back as zeros. The static arrays group stat types into lists, and the
 * codecs tie the class to one schema id across five versions.
 */
package unnamed;

import java.util.UUID;

public final class ObjectStats {

    //
    // Fields
    //

    public final long ownerId;

    /**
     * Null until set, since neither constructor assigns it. The accessors below read and write it
     * under the object lock.
     */
    public UUID twincodeOutboundId;

    // The current stats for each type.
    public final long[] counts;

    // The values taken at the last snapshot.
    public final long[] lastCounts;

    /**
     * Fixed at construction. The single-argument constructor sets it to 0.0.
     */
    public final double initialValue;

    /**
     * Running product of the y values of recorded coordinates. It starts at 1, so the first factor
     * becomes the whole product.
     */
    public double valueProduct;

    /**
     * Running sum of the x values of recorded coordinates, starting at 0.0 in a fresh object.
     */
    public double valueSum;

    /**
     * Wall-clock milliseconds of the latest recordStat call, or 0 before the first one.
     */
    public long lastUpdateTime;

    /**
     * Lists 28 stat types: nine sent kinds, nine received kinds, six call counters, then the four
     * call durations.
     */
    public static final StatType[] ALL_STAT_TYPES = {
            StatType.NB_MESSAGE_SENT, StatType.NB_FILE_SENT,
            StatType.NB_IMAGE_SENT, StatType.NB_VIDEO_SENT,
            StatType.NB_AUDIO_SENT, StatType.NB_GEOLOCATION_SENT,
            StatType.NB_TWINCODE_SENT,
            StatType.NB_POLL_SENT,
            StatType.NB_CONTACT_SHARE_SENT,
            StatType.NB_MESSAGE_RECEIVED, StatType.NB_FILE_RECEIVED,
            StatType.NB_IMAGE_RECEIVED, StatType.NB_VIDEO_RECEIVED,
            StatType.NB_AUDIO_RECEIVED, StatType.NB_GEOLOCATION_RECEIVED,
            StatType.NB_TWINCODE_RECEIVED,
            StatType.NB_POLL_RECEIVED,
            StatType.NB_CONTACT_SHARE_RECEIVED,
            StatType.NB_AUDIO_CALL_SENT, StatType.NB_VIDEO_CALL_SENT,
            StatType.NB_AUDIO_CALL_RECEIVED, StatType.NB_VIDEO_CALL_RECEIVED,
            StatType.NB_AUDIO_CALL_MISSED, StatType.NB_VIDEO_CALL_MISSED,
            StatType.AUDIO_CALL_SENT_DURATION, StatType.AUDIO_CALL_RECEIVED_DURATION,
            StatType.VIDEO_CALL_SENT_DURATION, StatType.VIDEO_CALL_RECEIVED_DURATION
    };

    /**
     * Message and call counters without the duration types.
     */
    public static final StatType[] MESSAGE_STAT_TYPES = {
            StatType.NB_MESSAGE_SENT, StatType.NB_MESSAGE_SENT, StatType.NB_MESSAGE_SENT,
                    StatType.NB_FILE_SENT,
            StatType.NB_IMAGE_SENT, StatType.NB_VIDEO_SENT,
            StatType.NB_AUDIO_SENT, StatType.NB_GEOLOCATION_SENT,
            StatType.NB_TWINCODE_SENT,
            StatType.NB_POLL_SENT,
            StatType.NB_CONTACT_SHARE_SENT,
            StatType.NB_MESSAGE_RECEIVED, StatType.NB_FILE_RECEIVED,
            StatType.NB_IMAGE_RECEIVED, StatType.NB_VIDEO_RECEIVED,
            StatType.NB_AUDIO_RECEIVED, StatType.NB_GEOLOCATION_RECEIVED,
            StatType.NB_TWINCODE_RECEIVED,
            StatType.NB_POLL_RECEIVED,
            StatType.NB_CONTACT_SHARE_RECEIVED,
            StatType.NB_AUDIO_CALL_SENT, StatType.NB_VIDEO_CALL_SENT,
            StatType.NB_AUDIO_CALL_RECEIVED, StatType.NB_VIDEO_CALL_RECEIVED,
            StatType.NB_AUDIO_CALL_MISSED, StatType.NB_VIDEO_CALL_MISSED
    };

    /**
     * Narrower than the message list: the poll and contact-share types are left out.
     */
    public static final StatType[] CONVERSATION_STAT_TYPES = {
            StatType.NB_MESSAGE_SENT, StatType.NB_MESSAGE_SENT, StatType.NB_MESSAGE_SENT,
            StatType.NB_FILE_SENT,
            StatType.NB_IMAGE_SENT, StatType.NB_VIDEO_SENT,
            StatType.NB_AUDIO_SENT, StatType.NB_GEOLOCATION_SENT,
            StatType.NB_TWINCODE_SENT,
            StatType.NB_MESSAGE_RECEIVED, StatType.NB_FILE_RECEIVED,
            StatType.NB_IMAGE_RECEIVED, StatType.NB_VIDEO_RECEIVED,
            StatType.NB_AUDIO_RECEIVED, StatType.NB_GEOLOCATION_RECEIVED,
            StatType.NB_TWINCODE_RECEIVED,
            StatType.NB_AUDIO_CALL_SENT, StatType.NB_VIDEO_CALL_SENT,
            StatType.NB_AUDIO_CALL_RECEIVED, StatType.NB_VIDEO_CALL_RECEIVED,
            StatType.NB_AUDIO_CALL_MISSED, StatType.NB_VIDEO_CALL_MISSED
    };

    /**
     * Narrower again: the twincode types are also left out.
     */
    public static final StatType[] MEDIA_STAT_TYPES = {
            StatType.NB_MESSAGE_SENT, StatType.NB_MESSAGE_SENT, StatType.NB_MESSAGE_SENT,
            StatType.NB_FILE_SENT,
            StatType.NB_IMAGE_SENT, StatType.NB_VIDEO_SENT,
            StatType.NB_AUDIO_SENT, StatType.NB_GEOLOCATION_SENT,
            StatType.NB_MESSAGE_RECEIVED, StatType.NB_FILE_RECEIVED,
            StatType.NB_IMAGE_RECEIVED, StatType.NB_VIDEO_RECEIVED,
            StatType.NB_AUDIO_RECEIVED, StatType.NB_GEOLOCATION_RECEIVED,
            StatType.NB_AUDIO_CALL_SENT, StatType.NB_VIDEO_CALL_SENT,
            StatType.NB_AUDIO_CALL_RECEIVED, StatType.NB_VIDEO_CALL_RECEIVED,
            StatType.NB_AUDIO_CALL_MISSED, StatType.NB_VIDEO_CALL_MISSED
    };

    /**
     * Narrowest list: the geolocation types are also left out.
     */
    public static final StatType[] AUDIO_VIDEO_STAT_TYPES = {
            StatType.NB_MESSAGE_SENT, StatType.NB_MESSAGE_SENT, StatType.NB_MESSAGE_SENT,
            StatType.NB_FILE_SENT,
            StatType.NB_IMAGE_SENT, StatType.NB_VIDEO_SENT,
            StatType.NB_AUDIO_SENT,
            StatType.NB_MESSAGE_RECEIVED, StatType.NB_FILE_RECEIVED,
            StatType.NB_IMAGE_RECEIVED, StatType.NB_VIDEO_RECEIVED,
            StatType.NB_AUDIO_RECEIVED,
            StatType.NB_AUDIO_CALL_SENT, StatType.NB_VIDEO_CALL_SENT,
            StatType.NB_AUDIO_CALL_RECEIVED, StatType.NB_VIDEO_CALL_RECEIVED,
            StatType.NB_AUDIO_CALL_MISSED, StatType.NB_VIDEO_CALL_MISSED
    };

    /**
     * Schema identifier shared by every codec at the end of the class.
     */
    public static final UUID SCHEMA_ID = UUID.fromString("859eee5f-8fb4-44a2-acf2-e14d3c12c160");

    //
    // Constructors
    //

    public ObjectStats(long ownerId, double initialValue, double valueProduct, double valueSum,
                        long[] counts, long[] lastCounts, long lastUpdateTime) {

        // The arrays are stored as references, not copied, so later changes by the caller show up
        // here. getDeltas needs both arrays to be at least StatType.values().length long.
        this.ownerId = ownerId;
        this.initialValue = initialValue;
        this.valueProduct = valueProduct;
        this.valueSum = valueSum;
        this.counts = counts;
        this.lastCounts = lastCounts;
        this.lastUpdateTime = lastUpdateTime;
    }

    public ObjectStats(long ownerId) {
        this.ownerId = ownerId;
        // Sized to the number of StatType constants so that any ordinal is a valid index.
        // lastCounts matches, so a fresh object reports no changes.
        this.counts = new long[StatType.values().length];
        this.lastCounts = new long[StatType.values().length];

        initialValue = 0.0;
        this.valueProduct = 1;
        this.valueSum = 0.0;
        this.lastUpdateTime = 0;
    }

    //
    // Methods
    //

    @Override
    public final synchronized String toString() {

        // Prints the counters in ordinal order. For example, counts {3, 0, 5} give
        // ObjectStatImpl[3,0,5], and an empty array gives ObjectStatImpl[].
        StringBuilder sb = new StringBuilder();
        sb.append("ObjectStatImpl[");
        boolean sep = false;
        for (long count : counts) {
            if (sep) {
                sb.append(",");
            }
            sb.append(count);
            sep = true;
        }
        sb.append("]");

        return sb.toString();
    }

    public final synchronized void recordStat(StatType statType, Coordinate[] coordinates) {

        // Raises this type's counter by one. The ordinal must also be a valid index into
        // coordinates whenever that array is given.
        this.counts[statType.ordinal()]++;
        this.lastUpdateTime = System.currentTimeMillis();
        if (coordinates != null) {
            // coordinates is indexed by stat ordinal, and a null entry leaves the sum and product
            // unchanged. For example, with sum 0.0 and product 1, a point (2.0, 3.0) gives sum 2.0
            // and product 3.0.
            Coordinate point = coordinates[statType.ordinal()];
            if (point != null) {
                this.valueSum += point.x;
                this.valueProduct *= point.y;
            }
        }
    }

    public final synchronized void recordCallDuration(StatType statType, Coordinate[] coordinates, long duration) {

        // Only the call duration stats are counted here.
        switch (statType.ordinal()) {
            // Each case first counts one call of the matching call-count type through recordStat,
            // which also updates lastUpdateTime and the coordinate aggregates. It then adds
            // duration to the given type's own slot. For example, duration 90 on a slot holding 30
            // leaves 120.
            case 25:
                recordStat(StatType.NB_AUDIO_CALL_RECEIVED, coordinates);
                this.counts[statType.ordinal()] += duration;
                break;

            case 24:
                recordStat(StatType.NB_AUDIO_CALL_SENT, coordinates);
                this.counts[statType.ordinal()] += duration;
                break;

            case 27:
                recordStat(StatType.NB_VIDEO_CALL_RECEIVED, coordinates);
                this.counts[statType.ordinal()] += duration;
                break;

            case 26:
                recordStat(StatType.NB_VIDEO_CALL_SENT, coordinates);
                this.counts[statType.ordinal()] += duration;
                break;

            // Any other type changes nothing: no counter, time or aggregate.
            default:
                break;
        }
    }

    public final synchronized void setTwincodeOutboundId(UUID twincodeOutboundId) {

        this.twincodeOutboundId = twincodeOutboundId;
    }

    /**
     * Copies each changed counter into lastCounts and reports whether any differed. Afterwards
     * getDeltas yields all zeros until new stats are recorded.
     */
    public final synchronized boolean syncSnapshot() {

        boolean result = false;
        for (int j = 0; j < this.counts.length; j++) {
            if (this.counts[j] != this.lastCounts[j]) {
                this.lastCounts[j] = this.counts[j];
                result = true;
            }
        }

        return result;
    }

    public final synchronized UUID getTwincodeOutboundId() {

        return this.twincodeOutboundId;
    }

    public final synchronized long[] getDeltas() {

        // Each delta is counts minus lastCounts. For example, 7 now against 4 at the last snapshot
        // gives 3. Nothing is reset here.
        long[] deltas = new long[StatType.values().length];
        for (int i = 0; i < deltas.length; i++) {
            deltas[i] = this.counts[i] - this.lastCounts[i];
        }

        return deltas;
    }

    public final boolean hasChanges() {

        // Same comparison as syncSnapshot but read-only. It returns true at the first differing
        // counter and false when all match.
        synchronized (this) {
            for (int j = 0; j < this.counts.length; j++) {
                if (this.counts[j] != this.lastCounts[j]) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * One codec per schema version, all sharing SCHEMA_ID, each with its own byte tag.
     */
    public static final BaseCodec SERIALIZER_V5 = new BaseCodec(
            SCHEMA_ID, 5, ObjectStats.class, (byte) 12);
    public static final BaseCodec SERIALIZER_V4 = new BaseCodec(
            SCHEMA_ID, 4, ObjectStats.class, (byte) 11);
    public static final BaseCodec SERIALIZER_V3 = new BaseCodec(
            SCHEMA_ID, 3, ObjectStats.class, (byte) 10);
    public static final BaseCodec SERIALIZER_V2 = new BaseCodec(
            SCHEMA_ID, 2, ObjectStats.class, (byte) 9);
    public static final BaseCodec SERIALIZER_V1 = new BaseCodec(
            SCHEMA_ID, 1, ObjectStats.class, (byte) 8);

}

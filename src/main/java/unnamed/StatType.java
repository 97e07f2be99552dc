package unnamed;

import java.util.EnumSet;

/**
 * A statistic counted for each contact and group; ObjectStats keeps its counters by ordinal, so
 * the order is that of the stored records.
 */
public enum StatType {
    NB_MESSAGE_SENT,
    NB_FILE_SENT,
    NB_IMAGE_SENT,
    NB_VIDEO_SENT,
    NB_AUDIO_SENT,
    NB_GEOLOCATION_SENT,
    NB_TWINCODE_SENT,
    NB_POLL_SENT,
    NB_CONTACT_SHARE_SENT,
    NB_MESSAGE_RECEIVED,
    NB_FILE_RECEIVED,
    NB_IMAGE_RECEIVED,
    NB_VIDEO_RECEIVED,
    NB_AUDIO_RECEIVED,
    NB_GEOLOCATION_RECEIVED,
    NB_TWINCODE_RECEIVED,
    NB_POLL_RECEIVED,
    NB_CONTACT_SHARE_RECEIVED,
    NB_AUDIO_CALL_SENT,
    NB_VIDEO_CALL_SENT,
    NB_AUDIO_CALL_RECEIVED,
    NB_VIDEO_CALL_RECEIVED,
    NB_AUDIO_CALL_MISSED,
    NB_VIDEO_CALL_MISSED,
    AUDIO_CALL_SENT_DURATION,
    AUDIO_CALL_RECEIVED_DURATION,
    VIDEO_CALL_SENT_DURATION,
    VIDEO_CALL_RECEIVED_DURATION;

    /**
     * The counters of calls.
     */
    public static final EnumSet<StatType> CALL_TYPES = EnumSet.of(NB_AUDIO_CALL_SENT, NB_VIDEO_CALL_SENT,
            NB_AUDIO_CALL_RECEIVED, NB_VIDEO_CALL_RECEIVED, NB_AUDIO_CALL_MISSED, NB_VIDEO_CALL_MISSED);
}

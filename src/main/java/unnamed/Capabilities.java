/*
 * Holds a conversation's capability settings in two forms and keeps them in step: a text form, and
 * the decoded fields (a long of flag bits, a conversation class, a call schedule and a trusted
 * value). Text given to the constructor is decoded only on first need, because hasFlag, getMode
 * and each set method other than setFlag call parse first; bit 0 of flags records that parse has
 * run. Each of those set methods changes a decoded field and then calls serialize, which rebuilds
 * the text. equals and hashCode read only that text, so a change counts for them only once the
 * text is rewritten.
 */
package unnamed;

import java.util.Objects;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.TimeZone;
import java.util.UUID;

public final class Capabilities {

    /**
     * Per conversation class, a mask ANDed into flags when parse reads a class line; the map is a
     * raw type, so values are cast back to Long on read, and classes without an entry keep their
     * flags.
     */
    public static final EnumMap classMasks;
    public ConversationClass chatClass;
    public CallScheduleTimeline schedule;
    /**
     * Stored exactly as parse read it and written back unchanged, so a value containing a newline
     * would be split into separate tokens on the next parse.
     */
    public String trusted;
    /**
     * Null stands for the default state, and serialize writes null when nothing differs from it.
     */
    public String serialized = null;
    /**
     * Bit 0 marks that parse has run; other bits are indexed by IntEnums.ordinal of a flag number.
     * It starts at 0, so the first parse ORs in the defaults.
     */
    public long flags = 0L;

    static {
        Long l;
        // -121 is ~120, so this mask clears bits 3 to 6; INVITATION's -125 is ~124 and also clears
        // bit 2. For example, the default 1277 becomes 1157 for GROUP and 1153 for INVITATION.
        l = -121L;
        classMasks = new EnumMap<ConversationClass, Long>(ConversationClass.class);
        classMasks.put(ConversationClass.GROUP, l);
        classMasks.put(ConversationClass.GROUP_MEMBER, l);
        classMasks.put(ConversationClass.ACCOUNT_MIGRATION, l);
        classMasks.put(ConversationClass.SPACE, l);
        classMasks.put(ConversationClass.INVITATION, -125L);
    }

    public Capabilities() {
    }
    /**
     * The text is only stored here; parse decodes it on first use.
     */
    public Capabilities(String serialized) {
        this.serialized = serialized;
    }
    public Capabilities(int ignored) {
    }
    /**
     * With clear true the bit is cleared, otherwise set; it neither parses nor reserializes, so
     * callers wanting the text updated call parse before and serialize after, as the set methods
     * do.
     */
    public final void setFlag(final int flag, boolean clear) {
        if (clear) {
            flags &= ~(1L << IntEnums.ordinal(flag));
        } else {
            flags |= (1L << IntEnums.ordinal(flag));
        }
    }
    /**
     * Flag 17 wins over flag 16: with both set the result is 1, with neither it is 2.
     */
    public final int getMode() {
        parse();
        if (hasFlag(17)) {
            return 1;
        }
        if (hasFlag(16)) {
            return 3;
        }
        return 2;
    }
    public final boolean hasFlag(int flag) {
        parse();
        return (flags & (1L << IntEnums.ordinal(flag))) != 0L;
    }
    public final void parse() {
        String key;
        // Runs once: the OR below sets bit 0, so later calls skip the body. 0x4fd is 1277, the
        // value serialize treats as the default.
        if ((flags & 1) == 0L) {
            // mark as parsed and start from the default flags
            flags = flags | 0x4fdL;
            // With no text, only the defaults remain.
            if (serialized != null) {
                for (String token : serialized.split("\n")) {
                    String value = null;
                    int index = token.indexOf('=');
                    // The test is index > 0 rather than >= 0, so a token starting with '=' is
                    // taken whole as the key.
                    if (index > 0) {
                        key = token.substring(0, index);
                        value = token.substring(index + 1);
                    } else {
                        key = token;
                    }
                    switch (key) {
                        case "class":
                            // A key with no '=' leaves value null and the line is ignored; the
                            // same holds for schedule and trusted.
                            if (value != null) {
                                ConversationClass conversationClass = null;
                                for (ConversationClass current : ConversationClass.values()) {
                                    if (current.wireName.equals(value)) {
                                        conversationClass = current;
                                        break;
                                    }
                                }
                                // An unknown wire name leaves chatClass null; EnumMap.get(null)
                                // returns null, so flags stay as they are.
                                chatClass = conversationClass;
                                Long mask = (Long) classMasks.get(conversationClass);
                                if (mask != null) {
                                    // The AND clears the masked bits; serialize writes the class
                                    // line first, so flag lines after it can set those bits again.
                                    flags &= (long) mask;
                                }
                            }
                            break;
                        case "schedule":
                            if (value != null) {
                                ArrayList<TimeRange> timeRanges = new ArrayList<>();
                                TimeZone timeZone = null;
                                UUID id = null;
                                boolean enabled = true;
                                // Parts are matched by prefix, so their order within the value
                                // does not matter and unrecognised parts are skipped.
                                for (String part : value.split(";")) {
                                    if (part.startsWith("id")) {
                                        // UUID.fromString throws IllegalArgumentException on a
                                        // malformed id; the exception leaves parse with bit 0
                                        // already set and the remaining lines unread.
                                        id = UUID.fromString(CallScheduleTimeline.extractValue(part));
                                    }
                                    if (part.startsWith("en")) {
                                        // Any value other than "1" disables; with no en part the
                                        // schedule stays enabled.
                                        enabled = CallScheduleTimeline.extractValue(part).equals("1");
                                    }
                                    if (part.startsWith("tz")) {
                                        // TimeZone.getTimeZone returns GMT for an unknown ID
                                        // rather than failing.
                                        timeZone = TimeZone.getTimeZone(CallScheduleTimeline.extractValue(part));
                                    }
                                    if (part.startsWith("tr")) {
                                        String range = CallScheduleTimeline.extractValue(part);
                                        TimeRange timeRange;
                                        if (range.startsWith("weekly")) {
                                            timeRange = new ForeverRange(range);
                                        } else if (range.startsWith("dateTime")) {
                                            timeRange = new DateTimeRange(range);
                                        } else {
                                            android.util.Log.d("Capabilities", "Unknown time range type: " + range);
                                            // an unknown range type is skipped
                                            continue;
                                        }
                                        timeRanges.add(timeRange);
                                    }
                                }
                                CallScheduleTimeline parsed = null;
                                // Without a time zone and at least one known range, no schedule is
                                // built and the field is set to null.
                                if (timeZone != null && !timeRanges.isEmpty()) {
                                    parsed = new CallScheduleTimeline(id, timeZone, timeRanges);
                                    parsed.enabled = enabled;
                                }
                                schedule = parsed;
                            }
                            break;
                        case "trusted":
                            if (value != null) {
                                trusted = value;
                            }
                            break;
                        default:
                            // a leading '!' marks a cleared flag
                            boolean clear = false;
                            if (key.startsWith("!")) {
                                key = key.substring(1);
                                clear = true;
                            }
                            int flag = 0;
                            for (int flg : IntEnums.values(20)) {
                                if (BitFlags.nameOf(flg).equals(key)) {
                                    flag = flg;
                                    break;
                                }
                            }
                            // A flag of 0 means no name matched; such lines are dropped here and
                            // so are also missing when serialize rewrites the text.
                            if (flag != 0) {
                                setFlag(flag, clear);
                            }
                            break;
                    }
                }
            }
        }
    }
    public final void setRestricted(boolean restricted) {
        // Parsing first applies the stored text before the change; otherwise a later first parse
        // would OR the defaults back in over it.
        parse();
        // Restricted true sets flag 4 and false clears it, the same write setAudio makes with the
        // same argument.
        setFlag(4, !restricted);
        serialize();
    }
    public final void setHidden(boolean hidden) {
        parse();
        // Hidden true sets flag 5, the same write setVideo makes with the same argument.
        setFlag(5, !hidden);
        serialize();
    }
    public final void setLevel(int direction) {
        parse();
        // Outcome 1 sets flag 19 and clears 20, outcome 2 sets 20 and clears 19, and anything else
        // clears both.
        switch (DrawableUtils.ordinalOf(direction)) {
            case 1:
                setFlag(20, true);
                setFlag(19, false);
                break;
            case 2:
                setFlag(20, false);
                setFlag(19, true);
                break;
            default:
                setFlag(20, true);
                setFlag(19, true);
                break;
        }
        serialize();
    }
    /**
     * Audio calls allowed: flag 4, which hasFlag(4) reads.
     */
    public final void setAudio(boolean audio) {
        parse();
        setFlag(4, !audio);
        serialize();
    }
    /**
     * Video calls allowed: flag 5, which hasFlag(5) reads.
     */
    public final void setVideo(boolean video) {
        parse();
        setFlag(5, !video);
        serialize();
    }
    /**
     * The schedule type of a link (1 none, 2 a date range, 3 weekly) in flags 19 and 20, as
     * setLevel writes it and the link's screen reads it back.
     */
    public final void setScheduleMode(int mode) {
        setLevel(mode);
    }
    public final void setSchedule(CallScheduleTimeline schedule) {
        // Parsing first matters here too: otherwise a later first parse would replace this
        // schedule with the one decoded from the text.
        parse();
        this.schedule = schedule;
        serialize();
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Capabilities)) {
            return false;
        }
        // Only the text counts: changes made by setFlag alone, without serialize, leave equality
        // unchanged, and two null texts are equal.
        return (serialized == null) ? ((Capabilities) o).serialized == null : serialized.equals(((Capabilities) o).serialized);
    }

    @Override
    public int hashCode() {
        return Objects.hash(serialized);
    }

    /**
     * Writes class, then flags, then schedule, then trusted, one per line, in the form parse reads
     * back. A chatClass of null is treated as CONTACT when matching the default.
     */
    public final void serialize() {
        // the default state is stored as null
        if (flags == 1277L && (chatClass == null || chatClass == ConversationClass.CONTACT) && schedule == null && trusted == null) {
            serialized = null;
            return;
        }
        StringBuilder serialized = new StringBuilder();
        // CONTACT is left out, which parse reads back the same way as a missing class line,
        // leaving chatClass null.
        if (chatClass != null && chatClass != ConversationClass.CONTACT) {
            serialized.append("class=").append(chatClass.wireName);
        }
        for (int flag : IntEnums.values(20)) {
            // flag 1 only marks the parsed state and is never written
            if (flag != 1) {
                // flags that are set by default are written only when cleared
                boolean value = true;
                // The cases split the flags by the state they default to; a flag number outside 1
                // to 20 reaches throw null, which throws a NullPointerException.
                switch (flag) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 11:
                        break;
                    case 1:
                    case 2:
                    case 9:
                    case 10:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                        value = false;
                        break;
                    default:
                        throw null;
                }
                if (value) {
                    if ((flags & (1L << IntEnums.ordinal(flag))) == 0L) {
                        // A newline goes before each line except the first, so the text has no
                        // leading or trailing separator.
                        if (serialized.length() > 0) {
                            serialized.append("\n");
                        }
                        serialized.append('!').append(BitFlags.nameOf(flag));
                    }
                } else {
                    if ((flags & (1L << IntEnums.ordinal(flag))) != 0L) {
                        if (serialized.length() > 0) {
                            serialized.append("\n");
                        }
                        serialized.append(BitFlags.nameOf(flag));
                    }
                }
            }
        }
        if (schedule != null) {
            if (serialized.length() > 0) {
                serialized.append("\n");
            }
            serialized.append("schedule").append('=');
            CallScheduleTimeline schedule = this.schedule;
            UUID id;
            boolean enabled;
            TimeZone timeZone;
            ArrayList<TimeRange> timeRanges;
            // copy the schedule's state under its lock
            synchronized (schedule) {
                id = schedule.id;
                enabled = schedule.enabled;
                timeZone = schedule.timeZone;
                // The ranges are copied so that they can be encoded after the lock is released.
                timeRanges = new ArrayList<TimeRange>(schedule.timeRanges);
            }
            StringBuilder scheduleText = new StringBuilder();
            // The default id is omitted; parse then finds no id part and passes a null id to the
            // timeline.
            if (!id.equals(CallScheduleTimeline.DEFAULT_ID)) {
                scheduleText.append("id=").append(id).append(";");
            }
            scheduleText.append("en=").append(enabled ? "1" : "0");
            // The result reads like en=1;tz=UTC followed by one ;tr= part per range, in the
            // schedule's range order.
            scheduleText.append(";tz=").append(timeZone.getID());
            for (TimeRange timeRange : timeRanges) {
                scheduleText.append(";tr=").append(timeRange.encode());
            }
            serialized.append(scheduleText.toString());
        }
        if (trusted != null) {
            if (serialized.length() > 0) {
                serialized.append("\n");
            }
            serialized.append("trusted").append('=').append(trusted);
        }

        this.serialized = serialized.toString();
    }

    @Override
    public String toString() {
        return "Capabilities:" + "\n" + " capabilities=" + serialized + "\n";
    }

    /**
     * Whether the contact's items show their date: our own bit, flag 21, marks the date hidden.
     */
    public final boolean hasDateDisplay() {
        return !hasFlag(21);
    }
}

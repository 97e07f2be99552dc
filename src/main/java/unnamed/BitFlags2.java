package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable bit masks held in one long, so only bits 0..63 can be represented.
 */
public final class BitFlags2 {
    public static final BitFlags2 BIT_0 = new BitFlags2(0);
    public static final BitFlags2 BIT_1 = new BitFlags2(1);
    public static final BitFlags2 BIT_2 = new BitFlags2(2);
    public static final BitFlags2 RANGE_0_2 = new BitFlags2(0, 2);
    public static final BitFlags2 COMBINED_0_2_18 = new BitFlags2(BitFlags2.RANGE_0_2, new BitFlags2(18));
    public static final BitFlags2 BIT_3 = new BitFlags2(3);
    public static final BitFlags2 BIT_4 = new BitFlags2(4);
    public static final BitFlags2 BIT_5 = new BitFlags2(5);
    public static final BitFlags2 BIT_6 = new BitFlags2(6);
    public static final BitFlags2 BIT_7 = new BitFlags2(7);
    public static final BitFlags2 BIT_13 = new BitFlags2(13);
    public static final BitFlags2 BIT_14 = new BitFlags2(14);
    public static final BitFlags2 BIT_15 = new BitFlags2(15);
    public static final BitFlags2 BIT_16 = new BitFlags2(16);
    public static final BitFlags2 BIT_17 = new BitFlags2(17);
    public static final BitFlags2 COMBINED_3_7_14 = new BitFlags2(new BitFlags2(3, 7), BitFlags2.BIT_14);

    static {
        new BitFlags2(COMBINED_3_7_14, new BitFlags2(8, 12));
    }

    public static final BitFlags2 RANGE_0_18 = new BitFlags2(0, 18);
    public final long bits;



    /**
     * bit must be within 0..63; Java masks the shift count, so 64 gives bit 0.
     */
    public BitFlags2(int bit) {
        this.bits = 1L << bit;
    }

    public BitFlags2(int start, int end) {

        // Keeps bits start..end inclusive: start 3, end 7 gives 255 & ~7 = 248. With end 63, 1L <<
        // 64 wraps to 1 and the mask becomes 0.
        this.bits = ((1L << end + 1) - 1) & -(1L << start);
    }

    public BitFlags2(long bits) {
        this.bits = bits;
    }

    public BitFlags2(BitFlags2 bit1, BitFlags2 bit2) {

        this.bits = bit1.bits | bit2.bits;
    }

    public BitFlags2(List<BitFlags2> flags) {

        this.bits = combine(flags);
    }

    /**
     * A null list gives 0, and duplicates do not change the result.
     */
    public static long combine(List<BitFlags2> flags) {

        long value = 0L;
        if (flags != null) {
            for (BitFlags2 f : flags) {
                value |= f.bits;
            }
        }
        return value;
    }

    public final boolean contains(BitFlags2 mask) {

        // True when any bit is shared, not all of them; an empty mask always gives false.
        return (this.bits & mask.bits) != 0;
    }

    /** Group permissions: the bits at the ordinals of ConversationService.PermissionType. */
    public static final BitFlags2 INVITE_MEMBER = new BitFlags2(0);
    public static final BitFlags2 ADD_MEMBER = INVITE_MEMBER;
    /** Sending messages, images, audio, video and files. */
    public static final BitFlags2 SEND_MESSAGE = new BitFlags2(3, 7);
    /** Sending files: the payload of a saved descriptor. */
    public static final BitFlags2 SEND_FILE = new BitFlags2(7);
    /** Inviting the other members as contacts: the bit that the make-group screen sets. */
    public static final BitFlags2 ADD_CONTACT = BIT_15;
    /** What every member keeps: the bits above those of the permission kinds, but ADD_CONTACT's. */
    public static final BitFlags2 GROUP = new BitFlags2(~0x3FFL & ~BIT_15.bits);
}

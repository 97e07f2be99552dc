package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable bit masks held in one long, so only bits 0..63 can be represented.
 */
public final class BitMask {
    public static final BitMask BIT_0 = new BitMask(0);
    public static final BitMask BIT_1 = new BitMask(1);
    public static final BitMask BIT_2 = new BitMask(2);
    public static final BitMask RANGE_0_2 = new BitMask(0, 2);
    public static final BitMask COMBINED_0_2_18 = new BitMask(BitMask.RANGE_0_2, new BitMask(18));
    public static final BitMask BIT_3 = new BitMask(3);
    public static final BitMask BIT_4 = new BitMask(4);
    public static final BitMask BIT_5 = new BitMask(5);
    public static final BitMask BIT_6 = new BitMask(6);
    public static final BitMask BIT_7 = new BitMask(7);
    public static final BitMask BIT_13 = new BitMask(13);
    public static final BitMask BIT_14 = new BitMask(14);
    public static final BitMask BIT_15 = new BitMask(15);
    public static final BitMask BIT_16 = new BitMask(16);
    public static final BitMask BIT_17 = new BitMask(17);
    public static final BitMask COMBINED_3_7_14 = new BitMask(new BitMask(3, 7), BitMask.BIT_14);

    static {
        new BitMask(COMBINED_3_7_14, new BitMask(8, 12));
    }

    public static final BitMask RANGE_0_18 = new BitMask(0, 18);
    public final long bits;



    /**
     * bit must be within 0..63; Java masks the shift count, so 64 gives bit 0.
     */
    public BitMask(int bit) {
        this.bits = 1L << bit;
    }

    public BitMask(int start, int end) {

        // Keeps bits start..end inclusive: start 3, end 7 gives 255 & ~7 = 248. With end 63, 1L <<
        // 64 wraps to 1 and the mask becomes 0.
        this.bits = ((1L << end + 1) - 1) & -(1L << start);
    }

    public BitMask(long bits) {
        this.bits = bits;
    }

    public BitMask(BitMask bit1, BitMask bit2) {

        this.bits = bit1.bits | bit2.bits;
    }

    public BitMask(List<BitMask> flags) {

        this.bits = combine(flags);
    }

    /**
     * A null list gives 0, and duplicates do not change the result.
     */
    public static long combine(List<BitMask> flags) {

        long value = 0L;
        if (flags != null) {
            for (BitMask f : flags) {
                value |= f.bits;
            }
        }
        return value;
    }

    public final boolean contains(BitMask mask) {

        // True when any bit is shared, not all of them; an empty mask always gives false.
        return (this.bits & mask.bits) != 0;
    }

    /** Group permissions: the bits at the ordinals of ConversationService.PermissionType. */
    public static final BitMask INVITE_MEMBER = new BitMask(0);
    public static final BitMask ADD_MEMBER = INVITE_MEMBER;
    /** Sending messages, images, audio, video and files. */
    public static final BitMask SEND_MESSAGE = new BitMask(3, 7);
    /** Sending files: the payload of a saved descriptor. */
    public static final BitMask SEND_FILE = new BitMask(7);
    /** Inviting the other members as contacts: the bit that the make-group screen sets. */
    public static final BitMask ADD_CONTACT = BIT_15;
    /** What every member keeps: the bits above those of the permission kinds, but ADD_CONTACT's. */
    public static final BitMask GROUP = new BitMask(~0x3FFL & ~BIT_15.bits);
}

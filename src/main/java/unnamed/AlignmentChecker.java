/*
 * Checks a child point against an anchor point through up to four comparisons, one per 4-bit group
 * of gravity: childX with anchorX, childX with anchorY, childY with anchorX and childY with
 * anchorY. A group that is zero skips its comparison. isAligned returns true only when every
 * nonzero group accepts its result.
 */
package unnamed;

// Each 4-bit group of gravity holds the accepted comparison results
// (1: greater, 2: equal, 4: less) for one pair of positions.
public final class AlignmentChecker {

    public int gravity;
    public int anchorX;
    public int anchorY;
    public int childX;
    public int childY;

    public boolean isAligned() {

        if ((gravity & 0x7) != 0) {

            // The result picks bit 0, 1 or 2. For example, childX 5 and anchorX 5 give 1 << 1 = 2,
            // which passes only if gravity has bit 0x2 set.
            int value = (1 << (childX > anchorX ? 0 : childX == anchorX ? 1 : 2));
            if ((value & gravity) == 0) {

                return false;
            }
        }

        if ((gravity & 0x70) != 0) {

            int value = (1 << (childX > anchorY ? 0 : childX == anchorY ? 1 : 2)) << 4;
            if ((value & gravity) == 0) {

                return false;
            }
        }

        if ((gravity & 0x700) != 0) {

            int value = (1 << (childY > anchorX ? 0 : childY == anchorX ? 1 : 2)) << 8;
            if ((value & gravity) == 0) {

                return false;
            }
        }

        if ((gravity & 0x7000) != 0) {

            int value = (1 << (childY > anchorY ? 0 : childY == anchorY ? 1 : 2)) << 12;
            return (value & gravity) != 0;
        }

        return true;
    }
}

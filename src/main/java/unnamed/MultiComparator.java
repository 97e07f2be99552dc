/*
 * A single comparator whose kind byte picks which type it orders and how. Kind 0 orders sizes by
 * area, kind 1 orders strings from the fifth character on, kinds 2 and 4 order spans and variables
 * by an int field, kind 3 ranks queued view tasks, and any other kind orders buffers by start
 * offset. Callers must pass objects of the type their kind expects, or the casts throw
 * ClassCastException.
 */
package unnamed;

import java.util.Comparator;

import org.webrtc.Size;

public final class MultiComparator implements Comparator {

    public final byte kind;

    public MultiComparator(byte kind) {

        this.kind = kind;
    }

    @Override
    public final int compare(Object obj0, Object obj1) {

        switch (kind) {

            case 0:
                Size size0 = (Size) obj0;
                Size size1 = (Size) obj1;

                // The areas are multiplied as longs, so 50000 by 50000 does not overflow int;
                // signum turns the difference into -1, 0 or 1.
                final long result = (((long) size0.width * size0.height) - ((long) size1.width * size1.height));
                return Long.signum(result);

            case 1:

                // "abcdX" against "wxyzY" skips the first four characters and returns -1 because X
                // is less than Y.
                String s0 = (String) obj0;
                String s1 = (String) obj1;

                int length0 = s0.length();
                int length1 = s1.length();

                int minLength = Math.min(length0, length1);
                // Characters before index 4 are not compared.
                for (int i = 4; i < minLength; i++) {

                    char ch0 = s0.charAt(i);
                    char ch1 = s1.charAt(i);

                    if (ch0 == ch1) {
                        continue;
                    }

                    // Only 1 or -1 is returned, never the raw character difference.
                    return Character.compare(ch0, ch1) >= 0 ? 1 : -1;
                }

                if (length0 == length1) {
                    return 0;
                }
                // When the compared characters all match, the longer string sorts after the
                // shorter one.
                return (length0 >= length1) ? 1 : -1;

            case 2:
                EditSpan eDiffSpan0 = (EditSpan) obj0;
                EditSpan eDiffSpan1 = (EditSpan) obj1;

                // Ascending by start in the old list.
                return eDiffSpan0.oldPos - eDiffSpan1.oldPos;

            case 3:
                RecyclerViewTask viewHolder0 = (RecyclerViewTask) obj0;
                RecyclerViewTask viewHolder1 = (RecyclerViewTask) obj1;

                // Tasks without a view sort after those with one; then urgent tasks come first.
                boolean b = viewHolder0.view == null;
                boolean scrapHeap = viewHolder1.view == null;
                if (b != scrapHeap) {
                    return b ? 1 : -1;
                }
                if (viewHolder0.urgent != viewHolder1.urgent) {
                    return viewHolder0.urgent ? -1 : 1;
                }
                // Higher speed comes first, because the operands are reversed here.
                int result0 = viewHolder1.speed - viewHolder0.speed;
                if (result0 != 0) {
                    return result0;
                }
                // When speeds are equal, the smaller distance comes first.
                int a2 = viewHolder0.distance - viewHolder1.distance;
                if (a2 != 0) {
                    return a2;
                }
                return 0;

            case 4:
                LinearVariable level0 = (LinearVariable) obj0;
                LinearVariable level1 = (LinearVariable) obj1;

                return level0.index - level1.index;

            default:
                StreamBuffer command0 = (StreamBuffer) obj0;
                StreamBuffer command1 = (StreamBuffer) obj1;

                // The long offset difference is narrowed to int to give the result.
                long cmdRes = (command0.startOffset - command1.startOffset);
                return (int) cmdRes;
        }
    }
}

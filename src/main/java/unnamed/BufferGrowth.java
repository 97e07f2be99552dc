/*
 * Works out a new capacity for a buffer that must hold at least needed elements: it grows by about
 * half, jumps to a power of two when that is too small, and clamps at Integer.MAX_VALUE.
 */
package unnamed;

public abstract class BufferGrowth {
   public static int grownCapacity(int current, int needed) {
      int result;
      // A negative needed count means the element count overflowed int, so the error is reported
      // and 0 is returned.
      if (needed < 0) {
         Log2.reportError("cannot store more than MAX_VALUE elements");
         result = 0;
      } else {
         if (needed > current) {
            int grown = current + (current >> 1) + 1;
            if (grown < needed) {
               // For example, with current 4 and needed 20, grown is 7, which is too small, so
               // highestOneBit(19) is 16, shifted left to 32.
               grown = Integer.highestOneBit(needed - 1) << 1;
            }

            result = grown;
            if (grown < 0) {
               result = Integer.MAX_VALUE;
            }
         } else {
            result = current;
         }
      }

      return result;
   }

   public abstract BufferGrowth wrap(Object value);
}

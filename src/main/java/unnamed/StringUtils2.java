/*
 * Static string helpers: case-insensitive equality that tolerates null, replacement of every
 * occurrence of a substring, and prefix tests at an offset or at the start, with optional case
 * folding.
 */
package unnamed;

public abstract class StringUtils2 extends BaseUtils {

    /**
     * Comparison ignores case. Null equals only null, and a non-null first string against a null
     * second gives false.
     */
    public static boolean equalsNullSafe(String first, String second) {
        if (first == null) {
            return second == null;
        } else {
            return first.equalsIgnoreCase(second);
        }
    }

    public static String replaceAllOccurrences(String oldString, String oldSubstring, String newSubstring) {
        int index = StringFunctions.indexOfString(oldString, oldSubstring, 0, false);
        // With no match, the input string itself is returned.
        if (index < 0) {
            return oldString;
        } else {
            // An empty substring still has to move the search forward.
            int step = 1;
            int oldLength = oldSubstring.length();
            if (oldLength >= 1) {
                step = oldLength;
            }

            int start = 0;
            // Initial capacity is the input length minus one match plus one replacement; the
            // builder grows for any further matches.
            int length = oldString.length() - oldLength;
            int capacity = length + newSubstring.length();

            // The sum can only be negative if the int addition overflows.
            if (capacity < 0) {
                throw new OutOfMemoryError();
            }

            StringBuilder stringBuilder = new StringBuilder(capacity);

            // Example: replacing "b" with "x" in "abab". The match at 1 copies "a" and "x" and
            // sets start to 2. The next search from 2 finds 3, which copies "a" and "x" and sets
            // start to 4. A negative result then ends the loop, and the empty tail gives "axax".
            int i = index;
            do {
                stringBuilder.append(oldString, start, i).append(newSubstring);
                start = i + oldLength;

                // A match can sit at the very end only for an empty substring; stopping here keeps
                // the next search from starting past the end.
                if (i >= oldString.length()) break;
                i = StringFunctions.indexOfString(oldString, oldSubstring, i + step, false);
            } while (i > 0);

            // Copies whatever follows the last match.
            stringBuilder.append(oldString, start, oldString.length());
            return stringBuilder.toString();
        }
    }

    /**
     * The case-sensitive check uses startsWith at the offset. Ignoring case compares
     * prefix.length() characters with regionMatches, which gives false when the region runs past
     * the end.
     */
    public static boolean regionStartsWith(String string, int startIndex, boolean ignoreCase, String prefix) {
        if (!ignoreCase) {
            return string.startsWith(prefix, startIndex);
        }
        int length = prefix.length();
        if (!ignoreCase) {
            return string.regionMatches(startIndex, prefix, 0, length);
        }
        return string.regionMatches(ignoreCase, startIndex, prefix, 0, length);
    }

    /**
     * Same test as regionStartsWith, fixed at offset 0.
     */
    public static boolean startsWithOption(String mainString, String prefix, boolean ignoreCase) {
        if (!ignoreCase) {
            return mainString.startsWith(prefix);
        }

        int length = prefix.length();

        if (!ignoreCase) {
            return mainString.regionMatches(0, prefix, 0, length);
        }

        return mainString.regionMatches(ignoreCase, 0, prefix, 0, length);
    }
}

/*
 * Character and substring search, prefix removal, truncation and whitespace trimming over
 * CharSequence and String. For plain strings the searches take a String.indexOf path. Otherwise
 * they scan position by position, comparing characters through DrawableResources.charEquals, and
 * return -1 when nothing is found. contains and containsSequence are boolean wrappers over the two
 * index methods.
 */
package unnamed;

public abstract class StringFunctions extends StringUtils2 {

    public static boolean contains(CharSequence sequence, char c) {
        // Flag 2 makes indexOfChar search from 0 whatever start is given.
        return indexOfChar(sequence, c, 0, 2) >= 0;
    }

    /**
     * Mind the order: other is the text to find and sequence is the text searched. The search is
     * case-sensitive.
     */
    public static boolean containsSequence(String other, CharSequence sequence) {
        return indexOfString(sequence, other, 0, false) >= 0;
    }

    public static final int indexOfString(CharSequence sequence, String other, int startIndex, boolean ignoreCase) {
        // A case-sensitive search in a String goes straight to String.indexOf.
        if (!ignoreCase && sequence instanceof String) {
            return ((String) sequence).indexOf(other, startIndex);
        }
        int length = sequence.length();
        if (startIndex < 0) {
            startIndex = 0;
        }
        // The scan runs from startIndex to range.last in steps of range.step; Math.min here
        // compares the length with itself.
        IntStepRange range = new ClosedStepRange(startIndex, Math.min(length, sequence.length()), 1);
        int step = range.step;
        int last = range.last;
        if (sequence instanceof String) {
            if (step > 0 && startIndex <= last || step < 0 && last <= startIndex) {
                while (true) {
                    String string = (String) sequence;
                    int otherLength = other.length();
                    boolean matches;
                    if (!ignoreCase) {
                        // regionMatches returns false instead of throwing when other would run
                        // past the end, so positions near the end just fail.
                        matches = other.regionMatches(0, string, startIndex, otherLength);
                    } else {
                        matches = other.regionMatches(ignoreCase, 0, string, startIndex, otherLength);
                    }
                    if (matches) {
                        return startIndex;
                    }
                    if (startIndex == last) {
                        break;
                    }
                    startIndex += step;
                }
            }
        } else {
            if (step > 0 && startIndex <= last || step < 0 && last <= startIndex) {
                while (true) {
                    int otherLength = other.length();
                    boolean matches = false;
                    // Positions where other would not fit are rejected before any character is
                    // compared, and an empty other matches at the first position tried. Example:
                    // searching for "ca" in a StringBuilder holding "abcabc" fails at 0 and 1 and
                    // returns 2.
                    if (startIndex >= 0 && other.length() - otherLength >= 0 && startIndex <= sequence.length() - otherLength) {
                        matches = true;
                        for (int i = 0; i < otherLength; i++) {
                            if (!DrawableResources.charEquals(other.charAt(i), sequence.charAt(startIndex + i), ignoreCase)) {
                                matches = false;
                                break;
                            }
                        }
                    }
                    if (matches) {
                        return startIndex;
                    }
                    if (startIndex == last) {
                        break;
                    }
                    startIndex += step;
                }
            }
        }
        return -1;
    }

    public static int indexOfChar(CharSequence sequence, char c, int startIndex, int flags) {

        // Bit 2 of flags resets the start to 0.
        if ((flags & 2) != 0) {
            startIndex = 0;
        }
        if (!(sequence instanceof String)) {
            char[] chars = new char[]{c};
            if (chars.length == 1 && sequence instanceof String) {
                char single = ArrayUtils.single(chars);
                startIndex = ((String) sequence).indexOf(single, startIndex);
            } else {
                if (startIndex < 0) {
                    startIndex = 0;
                }

                // On an empty sequence lastIndex is -1, so the loop is skipped and the result is
                // -1.
                int lastIndex = sequence.length() - 1;
                if (startIndex <= lastIndex) {
                    while (true) {
                        char charAt = sequence.charAt(startIndex);
                        for (char candidate : chars) {
                            // Comparison is case-sensitive, and the first matching index is
                            // returned.
                            if (DrawableResources.charEquals(candidate, charAt, false)) {
                                return startIndex;
                            }
                        }

                        if (startIndex == lastIndex) {
                            break;
                        }

                        startIndex++;
                    }
                }

                startIndex = -1;
            }

            return startIndex;
        }
        // String.indexOf treats a negative start as 0, and a start past the end as not found.
        return ((String) sequence).indexOf(c, startIndex);
    }

    public static String removePrefix(String string, String prefix) {

        // Strips one copy of prefix when startsWithOption reports a match; otherwise the same
        // string comes back.
        return StringUtils2.startsWithOption(string, prefix, false) ? string.substring(prefix.length()) : string;
    }

    public static String take(int count, String string) {

        if (count >= 0) {
            int length = string.length();
            // take(3, "hello") gives "hel"; take(10, "hi") gives the whole "hi".
            return string.substring(0, count > length ? length : count);
        }
        // A negative count goes to Errors.illegalArgument; null is returned only if that call
        // returns.
        Errors.illegalArgument("Requested character count " + count + " is less than zero.");
        return null;
    }

    public static CharSequence trim(String string) {

        int end = string.length() - 1;
        int start = 0;
        boolean startFound = false;
        while (start <= end) {
            // Reads from the front until the first non-blank character, then switches to reading
            // from the back.
            char c = string.charAt(!startFound ? start : end);
            // isSpaceChar also catches Unicode spaces such as the no-break space, which
            // isWhitespace rejects.
            boolean match = Character.isWhitespace(c) || Character.isSpaceChar(c);
            if (!startFound) {
                if (!match) {
                    startFound = true;
                    // continue re-tests the loop with startFound set, so the next character is
                    // read from end.
                    continue;
                }
                start++;
                continue;
            }
            if (!match) {
                break;
            }
            end--;
        }

        // Example "  ab ": start moves to 2 and end moves from 4 to 3, giving "ab". An all-blank
        // string leaves start past end and returns an empty sequence.
        return string.subSequence(start, end + 1);
    }
}

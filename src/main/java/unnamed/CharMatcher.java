/*
 * Base for character predicates, with a factory that chooses a matcher by string length, plus
 * negation and unicode-escape formatting.
 */
package unnamed;

public abstract class CharMatcher implements CharPredicate {
    /**
     * An empty string gives the shared EmptyMatcher, one or two chars get dedicated matchers, and
     * three or more go to DerivedMatcher.
     */
    public static CharMatcher fromString(String str) {
        int length = str.length();
        if (length != 0) {
            if (length != 1) {
                if (length != 2) {
                    return new DerivedMatcher(str);
                }
                return new TwoCharMatcher(str.charAt(0), str.charAt(1));
            }
            return new SingleCharMatcher(str.charAt(0), (byte) 0);
        }
        return EmptyMatcher.INSTANCE;
    }

    public abstract boolean matches(char c);

    public CharMatcher negate() {
        return new DerivedMatcher(this);
    }

    public static String toUnicodeEscape(char c) {
        char[] cArr = new char[6];
        cArr[0] = '\\';
        cArr[1] = 'u';
        cArr[2] = 0;
        cArr[3] = 0;
        cArr[4] = 0;
        cArr[5] = 0;
        // Fills the four hex digits right to left, one nibble per pass: 'A' (0x41) yields 1, 4, 0,
        // 0, so the result is backslash, u, 0041.
        for (int i = 0; i < 4; i++) {
            cArr[5 - i] = "0123456789ABCDEF".charAt(c & 15);
            c = (char) (c >> 4);
        }
        return String.copyValueOf(cArr);
    }
}

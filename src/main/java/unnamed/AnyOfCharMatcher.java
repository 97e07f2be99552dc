/*
 * Character matcher that accepts exactly the two characters given to its constructor, and prints
 * itself as an anyOf call with both characters passed through toUnicodeEscape.
 */
package unnamed;

public final class AnyOfCharMatcher extends BaseCharMatcher {
    public final char char1;
    public final char char2;

    public AnyOfCharMatcher(char c1, char c2) {
        char1 = c1;
        char2 = c2;
    }

    @Override
    public boolean matches(char c) {
        // Either stored character matches; when both are the same, only that one character
        // matches.
        return c == char1 || c == char2;
    }

    @Override
    public String toString() {
        StringBuilder description = new StringBuilder("CharMatcher.anyOf(\"");
        description.append(CharEscapes.toUnicodeEscape(char1));
        description.append(CharEscapes.toUnicodeEscape(char2));
        description.append("\")");
        return description.toString();
    }
}

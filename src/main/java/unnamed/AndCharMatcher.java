/*
 * Matches a character only when both held matchers accept it; apply casts a boxed Character to the
 * same check, and toString names both parts.
 */
package unnamed;

/** An instance that matches characters that match both of its components. */
public final class AndCharMatcher extends CharMatcher {

    public final CharMatcher first;

    public final CharMatcher second;

    public AndCharMatcher(CharMatcher first, CharMatcher second) {
        this.first = first;
        // getClass() throws NullPointerException for a null second, so construction fails at once;
        // first gets no such check.
        second.getClass();
        this.second = second;
    }

    @Override
    public final boolean apply(Object object) {
        return matches((Character) object);
    }

    @Override
    public final boolean matches(char c) {
        // The && short-circuits, so second is not asked when first rejects c.
        return first.matches(c) && second.matches(c);
    }

    @Override
    public final String toString() {
        return "CharMatcher.and(" + first + ", " + second + ")";
    }
}

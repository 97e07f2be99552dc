/*
 * Wraps the API 28 Typeface.create overload that takes a weight and an italic flag.
 */
package unnamed;

import android.graphics.Typeface;

/** Typeface calls of API 28. */
public final class Api28Impl {

    private Api28Impl() {
    }

    public static Typeface createWeighted(Typeface family, int weight, boolean italic) {
        return Typeface.create(family, weight, italic);
    }
}

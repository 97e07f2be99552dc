/*
 * Immutable record of a type, a score, a list of values and a title/subtitle pair, hashed from the
 * type, subtitle and title only.
 */
package unnamed;

import java.util.ArrayList;

public final class CompositeKey {
    public final char type;
    public final double score;
    public final ArrayList values;
    public final String title;
    public final String subtitle;

    public CompositeKey(ArrayList values2, char type2, double score2, String title2, String subtitle2) {
        this.values = values2;
        this.type = type2;
        this.score = score2;
        this.title = title2;
        this.subtitle = subtitle2;
    }

    @Override
    public final int hashCode() {
        String str;
        String str2;

        str = this.subtitle;
        str2 = this.title;
        return combineHash(type, str, str2);
    }

    public static int combineHash(char c, String str, String str2) {
        // The type, multiplied by 31, seeds the subtitle hash, and the title's hash is added on
        // top; a null title throws NullPointerException.
        int hash = StringUtils.hash(c * 31, 31, str);
        return str2.hashCode() + hash;
    }
}

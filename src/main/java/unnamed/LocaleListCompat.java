/*
 * Wraps a locale list behind LocaleListInterface: a platform LocaleList on API 24 and above, a
 * legacy list below that. Equality, hash code and text are all taken from the wrapped list.
 */
package unnamed;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {

    /**
     * Shared empty list, returned for every null or empty tag string.
     */
    public static final LocaleListCompat EMPTY = forLocales();
    public final LocaleListInterface impl;

    public LocaleListCompat(LocaleListInterface impl) {
        this.impl = impl;
    }

    public static LocaleListCompat forLocales(Locale... locales) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleApi24.createLocaleList(locales);
            return new LocaleListCompat(new LocaleListWrapper(localeList));
        }
        return new LocaleListCompat(new LegacyLocaleList(locales));
    }

    public static LocaleListCompat forLanguageTags(String str) {
        if (str == null || str.isEmpty()) {
            return EMPTY;
        }
        // A limit of -1 keeps trailing empty entries. For example, "en-US,fr" gives two locales,
        // and "en," gives two entries, the second one empty.
        String[] split = str.split(",", -1);
        int length = split.length;
        Locale[] localeArr = new Locale[length];
        for (int i = 0; i < length; i++) {
            localeArr[i] = Locale.forLanguageTag(split[i]);
        }
        return forLocales(localeArr);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof LocaleListCompat) {
            // Equal only to another LocaleListCompat whose wrapped list is equal.
            return this.impl.equals(((LocaleListCompat) obj).impl);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.impl.hashCode();
    }

    @Override
    public final String toString() {
        return this.impl.toString();
    }
}

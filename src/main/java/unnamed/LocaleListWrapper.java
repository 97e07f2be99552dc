/*
 * Adapts an android.os.LocaleList to LocaleListProvider, passing every query, hash, string form
 * and equality check straight to the wrapped list.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListProvider {
    public final LocaleList localeList;

    /**
     * The argument must be a LocaleList, or this cast throws ClassCastException.
     */
    public LocaleListWrapper(Object localeList) {
        this.localeList = (LocaleList) localeList;
    }

    @Override
    public final Locale get(int index) {
        return this.localeList.get(index);
    }

    @Override
    public final String getLanguageTags() {
        return this.localeList.toLanguageTags();
    }

    @Override
    public final int hashCode() {
        return this.localeList.hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return this.localeList.isEmpty();
    }

    @Override
    public final int size() {
        return this.localeList.size();
    }

    @Override
    public final String toString() {
        return this.localeList.toString();
    }

    @Override
    public final Object unwrap() {
        return this.localeList;
    }

    /**
     * Compares the wrapped list with the other provider's unwrapped object, so other must be a
     * non-null LocaleListProvider.
     */
    @Override
    public final boolean equals(Object other) {
        return this.localeList.equals(((LocaleListProvider) other).unwrap());
    }
}

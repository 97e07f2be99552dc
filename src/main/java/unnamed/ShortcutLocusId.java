/*
 * Id wrapper that takes a non-empty string and, on API 29 and above, also holds a platform
 * LocusId; below that it holds null. Equality and hash depend only on the id string.
 */
package unnamed;

import android.content.LocusId;
import android.os.Build;
import android.text.TextUtils;

public final class ShortcutLocusId {

    public final LocusId locusId;
    public final String mId;

    public ShortcutLocusId(String str) {
        LocusId createLocusId;
        // Null or empty ids never get past this point: either Errors.illegalArgument throws, or
        // the throw on the next line does.
        if (TextUtils.isEmpty(str)) {
            Errors.illegalArgument("id cannot be empty");
            throw null;
        }
        this.mId = str;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            createLocusId = ColorResources.createLocusId(str);
        } else {
            createLocusId = null;
        }
        this.locusId = createLocusId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only the exact same class counts as equal; then the two id strings are compared.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        String str = ((ShortcutLocusId) obj).mId;
        String str2 = this.mId;
        if (str2 == null) {
            if (str != null) {
                return false;
            }
        } else if (!str2.equals(str)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.mId;
        // The hash is 31 plus the string's hash.
        return (str == null ? 0 : str.hashCode()) + 31;
    }

    @Override
    public final String toString() {
        // Shows only the id's length, never its content: "abc" prints as LocusIdCompat[3_chars].
        return "LocusIdCompat[" + (this.mId.length() + "_chars") + "]";
    }
}

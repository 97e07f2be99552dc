package unnamed;

import android.view.DisplayCutout;

import androidx.annotation.Nullable;

/**
 * Wrapper for {@link DisplayCutout}.
 *
 * @see DisplayCutout
 */
public final class DisplayCutoutCompat {
    // The wrapped platform cutout.
    public final DisplayCutout cutout;

    public DisplayCutoutCompat(
            @Nullable
            DisplayCutout cutout) {
        this.cutout = cutout;
    }

    @Override
    public boolean equals(
            @Nullable
            Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DisplayCutoutCompat cutout1 = (DisplayCutoutCompat) o;

        // Equality and hash are delegated to the platform cutout; a null cutout equals only
        // another null cutout.
        return cutout == null ? cutout1.cutout == null : cutout.equals(cutout1.cutout);
    }

    @Override
    public int hashCode() {
        return cutout == null ? 0 : cutout.hashCode();
    }

    @Override
    public String toString() {
        return "DisplayCutoutCompat{" + cutout + "}";
    }
}

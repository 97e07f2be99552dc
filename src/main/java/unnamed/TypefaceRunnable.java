package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Delivers a loaded typeface on the thread it is posted to: a text view gets it with the given
 * style, a font callback gets it through setTypeface.
 */
public final class TypefaceRunnable implements Runnable {
    public final Object target;
    public final Typeface typeface;
    public final int style;

    public TypefaceRunnable(Object target, Typeface typeface, int style) {
        this.target = target;
        this.typeface = typeface;
        this.style = style;
    }

    @Override
    public final void run() {
        if (this.target instanceof TextView) {
            ((TextView) this.target).setTypeface(this.typeface, this.style);
        } else {
            ((ShortcutUtils) this.target).setTypeface(this.typeface);
        }
    }
}

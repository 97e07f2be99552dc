/*
 * Callback that receives a loaded typeface and applies it to a TextView held by weak reference. On
 * API 28 and later, when weight is not -1, it first builds a weighted variant, with italic taken
 * from style bit 0x2. The result is stored and applied only while the holder is active; an
 * attached view gets the change posted to its queue, and a detached one gets it at once.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class TypefaceCallback extends ShortcutUtils {
    public final TypefaceHolder typefaceHolder;
    public final int weight;
    public final int style;
    /**
     * Weak so that a pending typeface load does not keep the view alive; a collected view is
     * skipped.
     */
    public final WeakReference textViewReference;

    public TypefaceCallback(TypefaceHolder typefaceHolder, final int weight, final int style, final WeakReference weakReference) {

        this.typefaceHolder = typefaceHolder;
        this.weight = weight;
        this.style = style;
        this.textViewReference = weakReference;
    }

    @Override
    public final void setTypeface(final Typeface typeface) {

        Typeface newFont = typeface;
        // A weight of -1 means the loaded typeface is used unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && this.weight != -1) {
            newFont = Api28Impl.createWeighted(newFont, this.weight, (this.style & 0x2) != 0x0);
        }

        // Once the holder is inactive, a late result is dropped and not even stored.
        if (this.typefaceHolder.active) {

            this.typefaceHolder.typeface = newFont;
            final TextView textView = (TextView) this.textViewReference.get();
            if (textView != null) {

                // An attached view gets the change posted through its own queue; a detached one
                // has no drawing under way, so the typeface is set directly.
                if (textView.isAttachedToWindow()) {
                    textView.post(new TypefaceRunnable(textView, newFont, this.typefaceHolder.fallbackStyle));
                } else {
                    TypefaceHolder.applyTypeface(textView, newFont, this.typefaceHolder.fallbackStyle);
                }
            }
        }
    }
}

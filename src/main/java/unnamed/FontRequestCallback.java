/*
 * Passes the result of an asynchronous font request to a FontTarget and records it on a shared
 * FontHolder.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontRequestCallback extends ShortcutUtils {

    /*
     * Fields
     */

    public final FontHolder holder;

    public final FontTarget callback;

    /*
     * Constructors
     */

    public FontRequestCallback(FontHolder holder, FontTarget callback) {

        this.holder = holder;
        this.callback = callback;
    }


    @Override
    public final void onCountChanged(int opacity) {

        FontHolder holder = this.holder;
        // Sets asyncFontPending on the holder before the failure code is passed on.
        holder.asyncFontPending = true;
        this.callback.onFontFailed(opacity);
    }

    @Override
    public final void setTypeface(Typeface typeface) {

        FontHolder holder = this.holder;
        // The loaded typeface is restyled with the holder's style, stored on the holder, then
        // passed on with false as the second argument.
        Typeface pTypeface = Typeface.create(typeface, holder.style);
        holder.fontTypeface = pTypeface;
        holder.asyncFontPending = true;

        this.callback.onFontLoaded(pTypeface, false);
    }
}

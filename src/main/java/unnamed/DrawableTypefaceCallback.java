/*
 * Reacts to typeface loading for a drawable holder. On failure, or on a load that was not
 * immediate, it marks the holder dirty and invalidates the referenced text drawable so it redraws.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public final class DrawableTypefaceCallback extends WalletFormatter
{
    public final DrawableHolder owner;

    public DrawableTypefaceCallback(final DrawableHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadFailed(final int reason) {
        this.owner.dirty = true;
        final Drawable drawable = (TextDrawable) this.owner.drawableRef.get();
        // The reference can yield null, so invalidation is skipped then.
        if (drawable != null) {
            drawable.invalidateSelf();
        }
    }

    @Override
    public void onTypefaceLoaded(final Typeface typeface, final boolean immediate) {
        if (!immediate) {
            this.owner.dirty = true;
            final Drawable drawable = (TextDrawable) this.owner.drawableRef.get();
            if (drawable != null) {
                drawable.invalidateSelf();
            }
        }
    }
}

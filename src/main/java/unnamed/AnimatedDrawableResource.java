/*
 * Wraps an animated image drawable as a Glide resource that exposes it as a plain Drawable, with a
 * size estimate and cleanup on recycle.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

public final class AnimatedDrawableResource implements Resource {
    public final AnimatedImageDrawable drawable;

    public AnimatedDrawableResource(AnimatedImageDrawable animatedImageDrawable) {
        this.drawable = animatedImageDrawable;
    }

    @Override // unnamed.Resource
    public final Class getResourceClass() {
        return Drawable.class;
    }

    @Override // unnamed.Resource
    public final Object get() {
        return this.drawable;
    }

    @Override // unnamed.Resource
    public final int getSize() {
        // Size is bytes per ARGB_8888 pixel times width times height, doubled. For example, if the
        // helper gives 4, a 100x50 image counts 4*5000*2 = 40000 bytes.
        return FileUtils.getBytesPerPixel(Bitmap.Config.ARGB_8888) * (this.drawable.getIntrinsicWidth() * this.drawable.getIntrinsicHeight()) * 2;
    }

    @Override // unnamed.Resource
    public final void recycle() {
        // Stops playback and clears the animation callbacks, so nothing stays attached to the
        // drawable after release.
        this.drawable.stop();
        this.drawable.clearAnimationCallbacks();
    }
}

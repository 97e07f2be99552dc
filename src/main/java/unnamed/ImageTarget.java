/*
 * Shows Glide load results in an ImageView, and onResourceReady starts any result that is
 * Animatable. A size request is answered at once if the view already has usable dimensions.
 * Otherwise the callback waits in the SizeDeterminer's list and a single pre-draw listener is
 * registered. The current Request is kept in the view tag under a fixed id, and onLoadCleared
 * removes the listener, drops waiting callbacks and stops the animation.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import com.bumptech.glide.request.target.SizeReadyCallback;

import java.util.ArrayList;

import mobi.skred.app.R;

/**
 * A {@link Target} that displays a loaded Bitmap or Drawable in an {@link android.widget.ImageView}.
 */
public final class ImageTarget implements Target {
    public final ImageView view;
    public Animatable animation;
    public final SizeDeterminer sizer;
	/**
	 * 0 shows Bitmaps and any other value shows Drawables. setResource casts to match, so passing
	 * the other kind throws ClassCastException.
	 */
	public final byte type;
    /**
     * Sets the resource to be displayed in the {@link android.widget.ImageView} wrapped
     * by this target.
     *
     * @param resource The loaded and transformed resource to display in the view.
     */
    public final void setResource(Object resource) {
    	switch (type) {
    	default:
    		view.setImageDrawable((Drawable) resource);
    		break;
    	case 0:
    		view.setImageBitmap((Bitmap) resource);
    		break;
    	}
    }

    public ImageTarget(ImageView imageview, byte byte0) {
    	type = byte0;
        this.view = imageview;
        this.sizer = new SizeDeterminer(imageview);
    }

    @Override
    public final void removeCallback(SizeReadyCallback sizereadycallback) {
        sizer.callbacks.remove(sizereadycallback);
    }

    @Override
	public final void getSize(SizeReadyCallback cb) {
        SizeDeterminer sizedeterminer = this.sizer;
        ArrayList cbs = sizedeterminer.callbacks;
        View v = sizedeterminer.view;

        // Horizontal padding is passed to resolveSize along with the layout width, which is taken
        // as 0 when there are no layout params.
        int i = v.getPaddingLeft() + v.getPaddingRight();
        ViewGroup.LayoutParams viewgroup$layoutparams = v.getLayoutParams();
        int j;
        if (viewgroup$layoutparams != null)
            j = viewgroup$layoutparams.width;
        else
            j = 0;
        i = sizedeterminer.resolveSize(v.getWidth(), j, i);

        j = (int) v.getPaddingBottom() + v.getPaddingTop();
        ViewGroup.LayoutParams viewgroup$layoutparams1 = v.getLayoutParams();
        int k;
        if (viewgroup$layoutparams1 != null)
            k = viewgroup$layoutparams1.height;
        else
            k = 0;
        j = sizedeterminer.resolveSize(v.getHeight(), k, j);

        // Each side must be positive or equal Integer.MIN_VALUE. For example, 300 by 0 is not
        // ready, so the callback is queued.
        if ((i > 0 || i == 0x80000000) && (j > 0 || j == 0x80000000)) {
            cb.onSizeReady(i, j);
            return;
        }
        // Duplicates are skipped so a callback is not queued twice.
        if (!cbs.contains(cb))
            cbs.add(cb);
        // At most one pre-draw listener per SizeDeterminer; later waiting callbacks share it.
        if (sizedeterminer.preDrawListener == null) {
            ViewTreeObserver viewtreeobserver = v.getViewTreeObserver();
            sizedeterminer.preDrawListener = new LayoutPreDrawListener(sizedeterminer);
            viewtreeobserver.addOnPreDrawListener(sizedeterminer.preDrawListener);
            return;
        } else {
            return;
        }
    }

    @Override
    public final void setRequest(Request request) {
        this.view.setTag(R.id.glide_custom_view_target_tag, request);
    }

    @Override
    public final void onResourceReady(Object obj) {
        setResource(obj);
        if (obj instanceof Animatable) {
            ((Animatable) (obj = animation = (Animatable) obj)).start();
            return;
        }
        else {
            animation = null;
            return;
        }
    }

    @Override
    public final void onStart() {
        if (this.animation != null)
            animation.start();
    }

    @Override
    public final void onStop() {
        if (this.animation != null)
            animation.stop();
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
        // The old content and animation are dropped before the given drawable is shown.
        setResource(null);
        animation = null;
        this.view.setImageDrawable(drawable);
    }

    @Override
    public final void onLoadFailed(Drawable drawable1) {
        setResource(null);
        animation = null;
        this.view.setImageDrawable(drawable1);
    }

    @Override
    public final Request getRequest() {
        Object obj = this.view.getTag(R.id.glide_custom_view_target_tag);
        if (obj != null)
            if (!(obj instanceof Request)) {
                // A foreign tag goes to throwMessage; if that call returns, null is returned.
                MultiModeAdapter.throwMessage("You must not call setTag() on a view Glide is targeting");
            } else {
                return (Request) obj;
            }
        return null;
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        SizeDeterminer sizedeterminer = this.sizer;
        ViewTreeObserver viewtreeobserver = sizedeterminer.view.getViewTreeObserver();
        // Android's ViewTreeObserver can't be changed once it is dead, so removal is skipped then.
        // The listener field and callbacks are cleared either way.
        if (viewtreeobserver.isAlive())
            viewtreeobserver.removeOnPreDrawListener(sizedeterminer.preDrawListener);
        sizedeterminer.preDrawListener = null;
        sizedeterminer.callbacks.clear();
        if (animation != null)
            animation.stop();
        setResource(null);
        animation = null;
        this.view.setImageDrawable(drawable);
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final String toString() {
        return (new StringBuilder("Target for: ")).append(this.view).toString();
    }
}

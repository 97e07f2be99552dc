/*
 * Adapts an AvatarView to Glide's Target contract, so Glide can ask for a size, store its request
 * on the view and clear a load. getSize measures the view through the shared AvatarSizeResolver.
 * When both dimensions resolve, it answers at once. Otherwise it queues the callback and installs
 * one LayoutPreDrawListener on the resolver. onLoadCleared removes that listener, empties the
 * queue and reports an empty image, while onLoadStarted and the lifecycle hooks do nothing.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.twinme.utils.AvatarView;

public abstract class AvatarViewTarget implements Target {
    public final AvatarView avatarView;
    /**
     * Holds the queued size callbacks and, in its request field, the single pre-draw listener;
     * getSize fills both and onLoadCleared resets both.
     */
    public final AvatarSizeResolver targetHelper;

    public AvatarViewTarget(AvatarView view) {
        this.avatarView = view;
        this.targetHelper = new AvatarSizeResolver(view);
    }

    @Override
    public final void removeCallback(SizeReadyCallback callback) {
        this.targetHelper.callbacks.remove(callback);
    }

    @Override
    public final void getSize(SizeReadyCallback callback) {
        AvatarSizeResolver resolver = this.targetHelper;
        ArrayList callbacks = resolver.callbacks;
        View view = resolver.view;
        int paddingLeft = view.getPaddingLeft();
        // Padding is summed per axis and handed to resolveDimension together with the view's
        // current size and its layout parameter, and a view without LayoutParams counts that
        // parameter as 0.
        int horizontalPadding = view.getPaddingRight() + paddingLeft;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int layoutWidth = layoutParams != null ? layoutParams.width : 0;
        int width = resolver.resolveDimension(view.getWidth(), layoutWidth, horizontalPadding);
        int paddingTop = view.getPaddingTop();
        int verticalPadding = view.getPaddingBottom() + paddingTop;
        ViewGroup.LayoutParams heightParams = view.getLayoutParams();
        int layoutHeight = heightParams != null ? heightParams.height : 0;
        int height = resolver.resolveDimension(view.getHeight(), layoutHeight, verticalPadding);
        // Size not known yet: wait for the next pre-draw pass
        if (width <= 0 && width != Integer.MIN_VALUE || height <= 0 && height != Integer.MIN_VALUE) {
            // Reached when either axis is non-positive but not Integer.MIN_VALUE, the value of
            // Glide's Target.SIZE_ORIGINAL. The contains check keeps a callback that asks twice
            // from being queued twice.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
            // A non-null resolver.request marks the listener as installed, so repeated calls add
            // it only once until onLoadCleared sets it back to null.
            if (resolver.request == null) {
                view.getViewTreeObserver().addOnPreDrawListener(resolver.request = new LayoutPreDrawListener(resolver));
            }
            return;
        }
        // Both axes are usable here, so the callback fires synchronously and is never put in the
        // queue.
        callback.onSizeReady(width, height);
    }

    @Override
    public final void setRequest(Request request) {
        // The request is stored as a tag on the view under a fixed id, and getRequest reads it
        // back from there rather than from a field of this target.
        this.avatarView.setTag(R.id.glide_custom_view_target_tag, request);
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
    }

    @Override
    public final Request getRequest() {
        // A tag of another type under this id is not cast; it goes to the error path instead.
        Object tag = this.avatarView.getTag(R.id.glide_custom_view_target_tag);
        if (tag == null) {
            return null;
        }
        if (tag instanceof Request) {
            return (Request) tag;
        }
        MultiModeAdapter.throwMessage("You must not pass non-R.id ids to setTag(id)");
        return null;
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        // Clearing casts this target to AvatarViewTargetHelper, so concrete subclasses must be one; its
        // listener then receives a null image sized 0 by 0.
        AvatarSizeResolver resolver = this.targetHelper;
        ViewTreeObserver viewTreeObserver = resolver.view.getViewTreeObserver();
        // removeOnPreDrawListener is called only on a live observer, because a dead
        // ViewTreeObserver throws on that call.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(resolver.request);
        }
        // Nulling request lets a later getSize install a fresh listener, and clearing the list
        // drops callbacks still waiting for a size.
        resolver.request = null;
        resolver.callbacks.clear();
        ((AvatarViewTargetHelper) this).listener.onImageLoaded(null, 0, 0);
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final String toString() {
        return "Target for: " + this.avatarView;
    }
}

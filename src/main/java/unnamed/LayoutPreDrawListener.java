/*
 * Pre-draw listener that waits until a view has a usable size and then hands that size to every
 * waiting SizeReadyCallback. It holds a weak reference to either an AvatarSizeResolver (kind 0) or
 * a SizeDeterminer (kind 1). On each pre-draw the target's width and height are resolved from the
 * view's current size, its layout params and its padding. When both are usable, every callback is
 * notified, the listener is removed from the ViewTreeObserver and the callback list is cleared.
 * Otherwise it stays registered and tries again on the next pre-draw.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import com.bumptech.glide.request.target.SizeReadyCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final byte kind;
    /**
     * Weak so that a listener still registered with the ViewTreeObserver does not keep the
     * resolver alive; a cleared reference makes onPreDraw do nothing.
     */
    public final WeakReference targetRef;

    public LayoutPreDrawListener(SizeDeterminer sizeDeterminer) {

        this.kind = (byte) 1;
        this.targetRef = new WeakReference(sizeDeterminer);
    }

    public LayoutPreDrawListener(AvatarSizeResolver avatarSizeResolver) {

        this.kind = (byte) 0;
        this.targetRef = new WeakReference(avatarSizeResolver);
    }

    @Override
    public final boolean onPreDraw() {

        switch (this.kind) {

            case 0: {
                if (Log.isLoggable("CustomViewTarget", Log.VERBOSE)) {
                    Log.v("CustomViewTarget", "OnGlobalLayoutListener called attachStateListener=" + this);
                }

                AvatarSizeResolver avatarSizeResolver = (AvatarSizeResolver) this.targetRef.get();
                if (avatarSizeResolver != null) {

                    final ArrayList callbacks = avatarSizeResolver.callbacks;
                    final View view = avatarSizeResolver.view;

                    // With no callbacks waiting there is nothing to measure.
                    if (!callbacks.isEmpty()) {

                        // The horizontal padding sum is passed to resolveDimension with the view
                        // width; for example left 8 and right 8 give 16.
                        int width = view.getPaddingLeft();
                        width += view.getPaddingRight();

                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        // Without layout params, 0 is passed as the requested width.
                        int layoutParamWidth = layoutParams != null ? layoutParams.width : 0;

                        width = avatarSizeResolver.resolveDimension(view.getWidth(), layoutParamWidth, width);

                        int height = view.getPaddingTop();
                        height += view.getPaddingBottom();

                        layoutParams = view.getLayoutParams();
                        int layoutParamHeight = layoutParams != null ? layoutParams.height : 0;

                        height = avatarSizeResolver.resolveDimension(view.getHeight(), layoutParamHeight, height);

                        // A dimension counts as ready when it is positive or equal to
                        // Integer.MIN_VALUE; 0 or any other negative value leaves the listener in
                        // place for the next pre-draw.
                        if ((width > 0 || width == Integer.MIN_VALUE) && (height > 0 || height == Integer.MIN_VALUE)) {

                            // Iterating over a copy keeps the loop valid if a callback changes the
                            // list during onSizeReady.
                            final ArrayList list = new ArrayList(callbacks);
                            final int size = list.size();
                            int i = 0;

                            while (i < size) {
                                ((SizeReadyCallback) list.get(i)).onSizeReady(width, height);
                                i++;
                            }

                            final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                            // Removing a listener through a ViewTreeObserver that is no longer
                            // alive throws, so the removal is skipped in that case.
                            if (viewTreeObserver.isAlive()) {
                                viewTreeObserver.removeOnPreDrawListener(avatarSizeResolver.request);
                            }

                            // Cleared along with the callbacks so the resolver holds no stale
                            // listener.
                            avatarSizeResolver.request = null;
                            callbacks.clear();
                        }
                    }

                }

                // Returning true lets the current draw go ahead.
                return true;
            }
        }

        // Kind 1 path for a SizeDeterminer, with its own log tag.
        if (Log.isLoggable("ViewTarget", Log.VERBOSE)) {
            Log.v("ViewTarget", "OnGlobalLayoutListener called attachStateListener=" + this);
        }

        // Same steps as kind 0, but removes preDrawListener.
        final SizeDeterminer sizeDeterminer = (SizeDeterminer) this.targetRef.get();
        if (sizeDeterminer != null) {

            final ArrayList callbacks = sizeDeterminer.callbacks;
            final View view = sizeDeterminer.view;

            if (!callbacks.isEmpty()) {

                int width = view.getPaddingLeft();
                width += view.getPaddingRight();

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                int layoutParamWidth = layoutParams != null ? layoutParams.width : 0;

                width = sizeDeterminer.resolveDimension(view.getWidth(), layoutParamWidth, width);

                int height = view.getPaddingTop();
                height += view.getPaddingBottom();

                layoutParams = view.getLayoutParams();
                int layoutParamHeight = layoutParams != null ? layoutParams.height : 0;

                height = sizeDeterminer.resolveDimension(view.getHeight(), layoutParamHeight, height);

                if ((width > 0 || width == Integer.MIN_VALUE) && (height > 0 || height == Integer.MIN_VALUE)) {

                    final ArrayList list = new ArrayList(callbacks);
                    final int size = list.size();
                    int i = 0;

                    while (i < size) {
                        ((SizeReadyCallback) list.get(i)).onSizeReady(width, height);
                        i++;
                    }

                    final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                    if (viewTreeObserver.isAlive()) {
                        viewTreeObserver.removeOnPreDrawListener(sizeDeterminer.preDrawListener);
                    }

                    sizeDeterminer.preDrawListener = null;
                    callbacks.clear();
                }
            }

        }

        // Always true, so a view that is not ready yet is still drawn.
        return true;
    }
}

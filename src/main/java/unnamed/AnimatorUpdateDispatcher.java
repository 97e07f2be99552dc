/*
 * Redraws one owner object on each frame of a ValueAnimator, with the byte given at construction
 * choosing which owner class and what to do. It can invalidate a registry's target view, fade an
 * audio track view's paint, advance a delete progress view and report its completion, drive a
 * layered drawable's root layer, or fade a card's checked icon. The owner must be of the class
 * that the type selects, or the cast at the start of the branch throws ClassCastException.
 */
package unnamed;

import android.animation.ValueAnimator;

import org.evroren.twinme.ui.baseItemActivity.DeleteProgressView;
import org.evroren.twinme.utils.AudioTrackView;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Only 0, 1, 3 and 4 have their own branch; every other value, 2 included, takes the default
     * branch and treats the owner as a CardViewHelper.
     */
    public final byte type;
    public final Object owner;

    public AnimatorUpdateDispatcher(Object owner, byte type) {
        this.type = type;
        this.owner = owner;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (type) {
            case 0: {
                ServiceRegistry registry = (ServiceRegistry) owner;

                registry.targetView.invalidate();
                break;
            }
            case 1: {
                AudioTrackView view = (AudioTrackView) owner;

                // The animator must be built with int values, because the value is unboxed as
                // Integer and used unchanged as the paint alpha.
                int value = (Integer) animation.getAnimatedValue();

                view.paint.setAlpha(value);
                view.invalidate();
                break;
            }
            case 3: {
                DeleteProgressView view = (DeleteProgressView) owner;

                Float value = (Float) animation.getAnimatedValue();

                view.progress = value.floatValue();
                view.invalidate();

                // The completion check runs on every update, so the listener is called on each
                // frame whose progress is at 1.0 or more, not only on the first one.
                if (view.progress >= 1.0f) {
                    CompletionCallback listener = view.deleteListener;
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
                break;
            }
            case 4: {
                LayeredAnimationDrawable drawable = (LayeredAnimationDrawable) owner;

                AnimatorUpdateMode updateMode = drawable.updateMode;
                // A null mode counts as AUTOMATIC, so only an explicit ENABLED takes the
                // invalidate-only path.
                if (updateMode == null) {
                    updateMode = AnimatorUpdateMode.AUTOMATIC;
                }
                boolean isEnabled = updateMode == AnimatorUpdateMode.ENABLED;

                if (isEnabled) {
                    drawable.invalidateSelf();
                    return;
                }
                // This path reads the drawable's own animator, not the animation passed in, and
                // pushes that value into the root layer.
                RootLayer rootLayer = drawable.rootLayer;
                if (rootLayer != null) {
                    rootLayer.setProgress(drawable.animator.getValue());
                }
                break;
            }

            default: {
                CardViewHelper helper = (CardViewHelper) owner;

                float progress = (Float) animation.getAnimatedValue();

                // Progress from 0 to 1 becomes an alpha from 0 to 255, with the cast truncating:
                // 0.5 gives 127.5, which becomes 127.
                helper.checkedIcon.setAlpha((int) (progress * 255.0f));
                helper.checkedProgress = progress;

                break;
            }
        }
    }
}

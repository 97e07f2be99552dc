/*
 * Transition that animates a TextView's horizontal scale. It records getScaleX under one key at
 * the start and at the end of a scene change. createAnimator then builds a float animator between
 * the two values, and its updates go to a TextScaleListener on the end view.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

public final class TextScaleTransition extends Transition2 {
    @Override
    public final void captureStartValues(CapturedValues transitionValues) {
        // Views other than TextView record nothing and never get an animator.
        if (transitionValues.view instanceof TextView) {
            View view = transitionValues.view;
            HashMap values = transitionValues.values;
            values.put("android:textscale:scale", view.getScaleX());
        }
    }

    @Override
    public final void captureEndValues(CapturedValues transitionValues) {
        if (transitionValues.view instanceof TextView) {
            View view = transitionValues.view;
            transitionValues.values.put("android:textscale:scale", view.getScaleX());
        }
    }

    @Override
    public final Animator createAnimator(ViewGroup sceneRoot, CapturedValues startValues, CapturedValues endValues) {
        // No animator is made when either side is missing or is not a TextView.
        if (startValues == null || endValues == null) {
            return null;
        }
        if (!(startValues.view instanceof TextView) || !(endValues.view instanceof TextView)) {
            return null;
        }

        TextView view = (TextView)endValues.view;
        HashMap startScale = startValues.values;
        HashMap endScale = endValues.values;

        // A missing scale entry defaults to 1, the unscaled size.
        float f1 = 1.0F;
        float f2 = 1.0F;
        if (startScale.get("android:textscale:scale") != null)
            f1 = (Float)startScale.get("android:textscale:scale");
        if (endScale.get("android:textscale:scale") != null)
            f2 = (Float)endScale.get("android:textscale:scale");
        // Equal scales need no animation, so null is returned.
        if (f1 != f2) {
            ValueAnimator animator = ValueAnimator.ofFloat(f1, f2);
            animator.addUpdateListener(new TextScaleListener(view, (byte) 3));
            return animator;
        }
        return null;
    }
}

package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import java.util.WeakHashMap;

/**
 * Keeps one property animator per view, so a later fade of the same view reuses it.
 */
public final class ViewCompatHelper {
    public static final WeakHashMap<View, ViewPropertyAnimatorCompat> animators = new WeakHashMap<>();

    /**
     * The view's animator, made on first use. The map holds views weakly, so a dropped view takes
     * its animator with it.
     */
    public static ViewPropertyAnimatorCompat animate(View view) {
        ViewPropertyAnimatorCompat animator = animators.get(view);
        if (animator == null) {
            animator = ViewCompat.animate(view);
            animators.put(view, animator);
        }
        return animator;
    }
}

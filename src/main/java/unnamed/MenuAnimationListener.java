package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.List;

import org.evroren.twinme.ui.conversationActivity.MenuItemView;
import org.evroren.twinme.ui.conversationActivity.MenuReactionView;

/**
 * Ends the fade-in of a menu's rows: mode 3 for the item menu, 4 for the reaction menu. The rows
 * stay fully shown even when the animation was cut short.
 */
public final class MenuAnimationListener extends AnimatorListenerAdapter {
    public final Object view;
    public final byte mode;

    public MenuAnimationListener(Object view, byte mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        List views = mode == 3 ? ((MenuItemView) view).visibleViews : ((MenuReactionView) view).reactionViews;
        for (Object row : views) {
            ((View) row).setAlpha(1.0f);
        }
    }
}

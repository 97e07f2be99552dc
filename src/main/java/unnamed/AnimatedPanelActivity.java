/*
 * Lays out its views through a subclass hook and slides a panel up and down with 300 ms
 * animations. onCreate calls the superclass, then setUpViews, then applies the immersive status
 * bar, so subclasses must assign panelView and overlayView in setUpViews before either slide runs.
 * Both slides animate the panel's Y between panelOffset and panelOffset minus baseOffset. Each one
 * attaches an end listener tagged 1 for slide-in and 0 for slide-out.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class AnimatedPanelActivity extends BaseCallActivity {
    public DotsAdapter controller;
    public RecyclerView recyclerView;
    public View panelView;
    public View overlayView;
    public int panelOffset = 0;
    public int baseOffset = 0;
    public boolean hidden = false;
    public boolean shown = false;
    public boolean animating = false;
    public int state = 0;

    public abstract void setUpViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setUpViews();
        this.applyImmersiveStatusBar();
    }

    public final void slideIn() {
        // A slide-in is skipped while the animating flag is set, but this method never sets that
        // flag itself.
        if (animating)
            return;
        // For example, panelOffset 800 and baseOffset 300 move the panel's Y from 500 to 800.
        PropertyValuesHolder slideUp = PropertyValuesHolder.ofFloat(View.Y, panelOffset - baseOffset, panelOffset);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(panelView, slideUp);
        ArrayList<Animator> animatorSetBuilder = new ArrayList<>();
        // The helper receives the animator, the 300 ms duration and an empty list, and the set
        // then plays that list's animators together.
        AnimatorSet animSet = DrawableUtils.prepareAnimatorSet(animator, 300L, animatorSetBuilder, animator);
        animSet.playTogether(animatorSetBuilder);
        animSet.start();
        animSet.addListener(new AnimatedPanelEndListener(this, (byte)1));
    }

    public final void slideOut() {
        // The flags are reset and the panel is placed at the screen height before the overlay is
        // made opaque and the animation starts.
        hidden = true;
        shown = false;
        animating = false;
        panelView.setY(Theme.screenHeight);
        panelView.invalidate();
        if (shown) {
            return;
        }
        overlayView.setAlpha(1.0f);
        // This is the reverse of slideIn: Y goes from panelOffset to panelOffset minus baseOffset.
        PropertyValuesHolder slideUp = PropertyValuesHolder.ofFloat(View.Y, panelOffset, panelOffset - baseOffset);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(panelView, slideUp);
        ArrayList<Animator> animatorSetBuilder = new ArrayList<>();
        AnimatorSet animSet = DrawableUtils.prepareAnimatorSet(animator, 300L, animatorSetBuilder, animator);
        animSet.playTogether(animatorSetBuilder);
        animSet.start();
        animSet.addListener(new AnimatedPanelEndListener(this, (byte)0));
    }
}

package unnamed;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A panel that slides up from the bottom over a dimmed overlay and slides down when it closes;
 * its observer hears when it can be removed.
 */
public abstract class SlidingActionPanel extends FrameLayout {

    private static final long ANIMATION_DURATION = 300L;

    public View overlayView;
    public View actionView;
    public int overlayHeight;
    public int actionViewHeight;
    public boolean closing;
    public boolean layoutDone;
    public boolean openDone;

    public SlidingActionPanel(Context context) {
        super(context);
    }

    public abstract ObserverContract getObserver();

    /**
     * The height that the panel takes on the screen once laid out.
     */
    public int getActionViewHeight() {
        return actionView.getHeight();
    }

    /**
     * Slides the panel up once it is laid out; without animation it shows at once.
     */
    public void open(boolean animated) {
        closing = false;
        setVisibility(View.VISIBLE);
        if (!animated) {
            overlayView.setAlpha(1.0f);
            openDone = true;
            return;
        }
        actionView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte) 1));
        requestLayout();
    }

    public void show(boolean animated) {
        open(animated);
    }

    public void openMenu(boolean animated) {
        open(animated);
    }

    /**
     * Slides the panel down and fades the overlay; the observer then hears that the menu closed.
     */
    public void dismiss() {
        if (closing) {
            return;
        }
        closing = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(actionView, View.Y, actionView.getY(), overlayHeight);
        animator.setDuration(ANIMATION_DURATION);
        animator.addListener(new PanelAnimationListener(this, (byte) 1));
        animator.start();
    }

    public void closeMenu() {
        dismiss();
    }
}

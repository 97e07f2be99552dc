/*
 * Content frame for a panel that gives the panel delegate the first chance at every key event. It
 * also closes panel 0 when a touch starts more than 5 pixels outside its bounds. The drawable for
 * setBackgroundResource is loaded through DrawableResources using the view's own context.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.ContentFrameLayout;

/**
 * The frame layout for the panel background.
 */
public final class DecorFrameLayout extends ContentFrameLayout {

    public final PanelDelegate delegate;

    public DecorFrameLayout(PanelDelegate panelDelegate, ThemeContextWrapper context) {

        super(context);
        this.delegate = panelDelegate;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {

        // The view's default dispatch runs only when handleKey returns false.
        return this.delegate.handleKey(keyEvent) || super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            int x = (int) event.getX();
            int y = (int) event.getY();

            // A 5 pixel margin counts as inside: with a width of 100, a press at x = 104 is kept
            // and one at x = 106 closes the panel.
            if (x < -5 || y < -5 || x > getWidth() + 5 || y > getHeight() + 5) {

                PanelDelegate delegate = this.delegate;
                delegate.closePanel(delegate.getPanel(0), true);
                // Returning true intercepts the gesture, so no child view receives this outside
                // touch.
                return true;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public final void setBackgroundResource(int i) {

        setBackgroundDrawable(DrawableResources.getDrawable(getContext(), i));
    }
}

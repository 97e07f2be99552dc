/*
 * Global layout listener that does one-shot work after layout, chosen by mode. Mode 0, built with
 * a TwinmeActivity and a Placement, shows the activity's infoView and positions it. Mode 1, built
 * with a WelcomeHelpActivity, posts a task on its panel 300 ms later unless the activity is
 * hidden. Each mode unregisters itself when it acts.
 */
package unnamed;

import android.graphics.Point;
import android.view.View;
import android.view.ViewTreeObserver;

import org.evroren.twinme.ui.welcomeActivity.WelcomeHelpActivity;

public final class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final byte mode;
    public final TwinmeActivity target;

    public ViewLayoutListener(TwinmeActivity activity, Placement placement) {
        this.mode = (byte) 0;
        this.target = activity;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        byte b = this.mode;
        TwinmeActivity twinmeActivity = this.target;
        switch (b) {
            case 0:
                View view = twinmeActivity.infoView;
                // If infoView is still null, the listener stays registered and tries again on the
                // next layout pass.
                if (view != null) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    twinmeActivity.infoView.setVisibility(View.VISIBLE);
                    Placement.position(new Point(1, -1), twinmeActivity.infoView, false);
                    return;
                }
                return;
            default:
                // Only the WelcomeHelpActivity constructor sets mode 1, so this cast always holds.
                WelcomeHelpActivity helpActivity = (WelcomeHelpActivity) twinmeActivity;
                int i = WelcomeHelpActivity.NO_STEP;
                helpActivity.panelView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The listener is already removed at this point, so a hidden activity never gets
                // the delayed task from this listener.
                if (!helpActivity.hidden) {
                    helpActivity.panelView.postDelayed(new ItemTask(this, (byte) 29), 300L);
                    return;
                }
                return;
        }
    }

    public ViewLayoutListener(WelcomeHelpActivity welcomeHelpActivity) {
        this.mode = (byte) 1;
        this.target = welcomeHelpActivity;
    }
}

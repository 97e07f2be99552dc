/*
 * Places a view inside the preview card once layout has given the card its real height, then stops
 * listening.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import org.evroren.twinme.ui.conversationActivity.PreviewLocationActivity;

public final class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PreviewLocationActivity activity;
    public final int bottomOffset;
    public final View view;
    public final int startMargin;

    public PreviewLayoutListener(PreviewLocationActivity activity, int bottomOffset, View view, int startMargin) {
        super();
        this.activity = activity;
        this.bottomOffset = bottomOffset;
        this.view = view;
        this.startMargin = startMargin;
    }

    @Override
    public final void onGlobalLayout() {
        PreviewLocationActivity activity = this.activity;
        // Removing itself first makes the listener one-shot; otherwise every later layout pass
        // would set the margins again.
        activity.cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Counts up from the card's bottom: a height of 1000, a bottomOffset of 100 and a
        // heightRatio of 1 give 1000 − 100 − 110 = 790.
        int topMargin = (int) (activity.cardView.getHeight() - this.bottomOffset - Theme.heightRatio * 110.0F);
        View view = this.view;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.topMargin = topMargin;
        // startMargin goes to leftMargin only.
        layoutParams.leftMargin = this.startMargin;
        view.setLayoutParams(layoutParams);
    }
}

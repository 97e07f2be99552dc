/*
 * Reacts to slide progress on a MainActivity. Each onSlide call resets the content list's scroll,
 * then sizes the panel and shows or hides the secondary view depending on whether the activity's
 * item list has entries, and finally asks the activity to lay out the panel again. The start and
 * end callbacks do nothing.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import org.evroren.twinme.ui.mainActivity.MainActivity;

public final class ActivitySlideListener implements SlideListener {
    public final MainActivity activity;

    public ActivitySlideListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSlideStart() {
    }

    @Override
    public final void onSlide(float slideOffset) {
        MainActivity activity = this.activity;
        // Puts the first item 160 vertically scaled units above the list's top edge; the offset is
        // negative, so it sits above rather than below.
        activity.contentList.scrollToPositionWithOffset(0, (int) (Theme.verticalScale * -160));
        ViewGroup.LayoutParams layoutParams = activity.panelView.getLayoutParams();
        // With items the panel narrows to 520 scaled units to make room for the secondary view;
        // with none it widens to 680 and the secondary view is removed from layout.
        if (!activity.itemList.isEmpty()) {
            layoutParams.width = (int) (Theme.horizontalScale * 520);
            activity.secondaryView.setVisibility(View.VISIBLE);
        } else {
            layoutParams.width = (int) (Theme.horizontalScale * 680);
            activity.secondaryView.setVisibility(View.GONE);
        }
        activity.updatePanelLayout();
    }

    @Override
    public final void onSlideEnd() {
    }
}

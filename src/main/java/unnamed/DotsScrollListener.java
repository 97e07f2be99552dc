/*
 * On every scroll step, asks the snap helper which child would settle into place and reads that
 * child's adapter position. It hands the position to the screen's dots adapter, which redraws only
 * when the page actually changed.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.evroren.twinme.ui.premiumServicesActivity.PremiumServicesActivity;

/**
 * Follows a paged list as it scrolls and moves the screen's page dots to the snapped page. Mode 2
 * is the premium services screen; modes 1 and 6 are sliding panel screens (onboarding).
 */
public final class DotsScrollListener extends RecyclerView.OnScrollListener {

    private final BaseCallActivity activity;
    private final PagerSnapHelper snapHelper;
    private final LinearLayoutManager layoutManager;
    private final byte mode;

    public DotsScrollListener(BaseCallActivity activity, PagerSnapHelper snapHelper, LinearLayoutManager layoutManager, byte mode) {
        this.activity = activity;
        this.snapHelper = snapHelper;
        this.layoutManager = layoutManager;
        this.mode = mode;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // The snap helper finds no view when the layout has no children, for instance before the
        // first layout, and the dots then stay as they are.
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        int position = layoutManager.getPosition(snapView);
        DotsAdapter dotsAdapter;
        // Any mode other than 2 casts the activity to AnimatedPanelActivity, so the mode must
        // match the activity passed in, or the cast throws ClassCastException.
        switch (mode) {
            case 2:
                dotsAdapter = ((PremiumServicesActivity) activity).dotsAdapter;
                break;
            default:
                dotsAdapter = ((AnimatedPanelActivity) activity).controller;
                break;
        }
        // The screen may not have built its dots adapter yet, so a null adapter is skipped.
        if (dotsAdapter != null) {
            dotsAdapter.setCurrentPosition(position);
        }
    }
}

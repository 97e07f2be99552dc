/*
 * Shows a four-star call rating sheet inside a call screen, built from an inflated layout whose
 * shared parts are assigned to ActionFrameView fields. The star images are sized and tagged with
 * their index, starCount holds the current rating, and updateStars repaints the stars from it. On
 * confirm, the rating goes to CallService as a "qualityCall" intent, then the activity finishes
 * and the view is dismissed. An observer must be set through setCallQualityObserver beforehand, or
 * confirm does nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mobi.skred.app.R;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.ui.CallActivity;

public final class CallQualityView extends ActionFrameView {

    /**
     * Set only through setCallQualityObserver; onConfirm expects it to be a PairCallback holding
     * this view as first and the CallActivity as second, or its casts throw.
     */
    public CallQualityObserver observer;
    public final ImageView starFour;
    public final ImageView starOne;
    public final ImageView starThree;
    public final ImageView starTwo;
    /**
     * Rating shown and sent; it starts at 4, so updateStars first gives every star the first image
     * id.
     */
    public byte starCount = 4;

    public CallQualityView(@NonNull CallActivity callActivity) {

        super(callActivity, null);

        LayoutInflater inflater = (LayoutInflater) callActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.call_quality_view, this, true);

        overlayView = findViewById(R.id.call_quality_view_overlay_view);
        actionView = findViewById(R.id.call_quality_view_action_view);
        slideMarkView = findViewById(R.id.call_quality_view_slide_mark_view);
        titleView = findViewById(R.id.call_quality_view_title_view);
        messageView = findViewById(R.id.call_quality_view_message_view);
        confirmView = findViewById(R.id.call_quality_view_confirm_view);
        confirmTextView = findViewById(R.id.call_quality_view_confirm_text_view);
        cancelView = findViewById(R.id.call_quality_view_cancel_view);
        cancelTextView = findViewById(R.id.call_quality_view_cancel_text_view);

        setupViews();

        View starsView = findViewById(R.id.call_quality_view_stars_view);

        ViewGroup.MarginLayoutParams starsViewLayoutParams = (ViewGroup.MarginLayoutParams) starsView.getLayoutParams();
        // Margin and star size are multiplied by Theme.scale: with scale 2 the top margin is 160
        // px and each star is 200 px square.
        starsViewLayoutParams.topMargin = (int) (80 * Theme.scale);

        int starSizePx = (int) (100 * Theme.scale);

        starOne = findViewById(R.id.call_quality_view_star_one_image_view);
        ViewGroup.LayoutParams layoutParams = starOne.getLayoutParams();
        layoutParams.width = starSizePx;
        layoutParams.height = starSizePx;
        // Each star's listener carries its zero-based index, 0 for the first through 3 for the
        // fourth.
        starOne.setOnClickListener(new StateClickListener(this, (byte) 0));

        starTwo = findViewById(R.id.call_quality_view_star_two_image_view);
        layoutParams = starTwo.getLayoutParams();
        layoutParams.width = starSizePx;
        layoutParams.height = starSizePx;
        starTwo.setOnClickListener(new StateClickListener(this, (byte) 1));

        starThree = findViewById(R.id.call_quality_view_star_three_image_view);
        layoutParams = starThree.getLayoutParams();
        layoutParams.width = starSizePx;
        layoutParams.height = starSizePx;
        starThree.setOnClickListener(new StateClickListener(this, (byte) 2));

        starFour = findViewById(R.id.call_quality_view_star_four_image_view);
        layoutParams = starFour.getLayoutParams();
        layoutParams.width = starSizePx;
        layoutParams.height = starSizePx;
        starFour.setOnClickListener(new StateClickListener(this, (byte) 3));

        // Paints the stars once so the starting count of 4 is shown before any click.
        updateStars();

        // Corner radius is 11 dp at the system display density; the eight values are the x and y
        // radii of the four corners.
        float r = 11 * Resources.getSystem().getDisplayMetrics().density;

        float[] corners = new float[] { r, r, r, r, r, r, r, r };

        RoundRectShape roundRectShape = new RoundRectShape(corners, null, null);

        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(Theme.accentColor);

        //noinspection NullableProblems
        confirmView.setBackground(shapeDrawable);
    }

    //
    // Override ActionFrameView methods
    //

    @Override
    public final void onConfirm() {
        // Without an observer the confirm is ignored and the view stays open.
        if (observer != null) {
            byte quality = starCount;
            // Report the rating to the call service, then close the activity and this view.
            PairCallback callback = (PairCallback) observer;
            CallActivity callActivity = (CallActivity) callback.second;
            ActionFrameView view = (CallQualityView) callback.first;
            // The rating is widened to int for the extra, and the service is started before
            // finish() and dismiss() run.
            Intent intent = new Intent(callActivity, CallService.class);
            intent.setAction("qualityCall");
            intent.putExtra("callQuality", (int) quality);
            callActivity.startService(intent);
            callActivity.finish();
            view.dismiss();
        }
    }

    //
    // Public methods
    //

    public final void updateStars() {

        // Star n, counting from one, takes the first image id when starCount is at least n and the
        // second otherwise; with starCount 2, stars one and two get the first id and three and
        // four the second. Values above 4 look like 4, and 0 or below puts every star on the
        // second id.
        if (starCount > 0) {
            starOne.setImageResource(2131231707);
        } else {
            starOne.setImageResource(2131231706);
        }

        if (starCount > 1) {
            starTwo.setImageResource(2131231707);
        } else {
            starTwo.setImageResource(2131231706);
        }

        if (starCount > 2) {
            starThree.setImageResource(2131231707);
        } else {
            starThree.setImageResource(2131231706);
        }

        if (starCount > 3) {
            starFour.setImageResource(2131231707);
        } else {
            starFour.setImageResource(2131231706);
        }
    }

    /**
     * Passing null makes onConfirm a no-op.
     */
    public void setCallQualityObserver(@Nullable CallQualityObserver observer) {

        this.observer = observer;
    }
}

/*
 * Handles taps on the call screen's map panel, with one listener per control and the action fixed
 * by the byte id given at construction. Ids 0 to 3 close the location view, collapse or expand the
 * owning PositionedPanel, or toggle the panel between minimized and restored layouts. Any other id
 * flips the Google map between satellite and normal imagery. The minimized toggle reads and writes
 * the panel's minimized flag and moves its three stacked views. It then reshapes the call
 * activity's location view for the new state, so the flag must be updated before that last step
 * reads it.
 */
package unnamed;

import androidx.percentlayout.widget.PercentRelativeLayout;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import mobi.skred.app.R;

import org.evroren.twinme.ui.CallActivity;

public final class CallMapClickListener implements View.OnClickListener {

    /**
     * Selects the action in onClick; only 0, 1, 2 and 3 have their own cases, and every other
     * value toggles the map type.
     */
    public final byte id;
    /**
     * Panel whose views, flags, map and call actions each case reads or changes.
     */
    public final PositionedPanel owner;

    public CallMapClickListener(PositionedPanel owner, byte id) {

        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {

        switch (this.id) {

            case 0:

                // The cast assumes the owner's call actions are a CallActivityActions; any other
                // type throws ClassCastException here.
                CallActivity callActivity = ((CallActivityActions) this.owner.callActions).activity;
                MarginLayoutParams lp = (MarginLayoutParams) callActivity.locationView.getLayoutParams();
                // Resets the bottom margin on the view's existing params object to the
                // restored-layout value, the same sum case 3 uses when not minimized.
                lp.bottomMargin = CallActivity.LOCATION_BOTTOM_MARGIN + CallActivity.CONTROLS_HEIGHT - CallActivity.CONTROLS_OVERLAP;
                callActivity.locationView.setVisibility(View.GONE);
                MapView mapView = callActivity.locationView.mapView;
                // The map view can be null, so the pause lifecycle event is forwarded only when
                // one is present.
                if (mapView != null) {

                    mapView.onPause();
                }
                break;

            case 1:

                this.owner.collapse();
                break;

            case 2:

                this.owner.expand();
                break;

            case 3:

                PositionedPanel panel3 = this.owner;
                // The flag holds the state before the tap: true means the panel is minimized now
                // and this tap restores it.
                boolean expand = panel3.minimized;
                if (expand) {

                    panel3.minimized = false;
                    panel3.headerView.setVisibility(View.VISIBLE);
                    ImageView toggleIcon = panel3.toggleIcon;

                    Resources resources = panel3.getResources();
                    ThreadLocal paramThreadLocal = ThemeHolder.themeLocal;
                    toggleIcon.setImageDrawable(resources.getDrawable(R.drawable.fullscreen_icon, null));
                    // A 90 dp offset converted to pixels with the screen density; it and twenty
                    // spacing units are subtracted from the value interpolate returns to give the
                    // shared left margin.
                    int width = (int) (90 * Theme.density);

                    float maxWidth = Theme.screenWidth;
                    float spacing = Theme.spacing;
                    width = (int) (DrawableUtils.interpolate(spacing, 34.0f, 2.0f, maxWidth) - width - (spacing * 20.0f));
                    MarginLayoutParams params = (MarginLayoutParams) panel3.primaryView.getLayoutParams();
                    int height = (int) (240 * Theme.density);
                    int bottomOffset = panel3.bottomOffset;

                    // Each view's top margin puts its top a fixed height above bottomOffset; with
                    // density 2 and bottomOffset 1500, the first view gets 1500 - 480 = 1020.
                    params.topMargin = bottomOffset - height;
                    params.leftMargin = width;
                    panel3.primaryView.setLayoutParams(params);
                    MarginLayoutParams secondParams = (MarginLayoutParams) panel3.secondaryView.getLayoutParams();
                    // The three views are 240, 350 and 460 dp tall and share one left margin, so
                    // they stack upward from the same bottom line.
                    int secondHeight = (int) (350 * Theme.density);
                    int secondOffset = panel3.bottomOffset;
                    secondParams.topMargin = secondOffset - secondHeight;
                    secondParams.leftMargin = width;
                    panel3.secondaryView.setLayoutParams(secondParams);
                    MarginLayoutParams thirdParams = (MarginLayoutParams) panel3.tertiaryView.getLayoutParams();
                    int thirdHeight = (int) (460 * Theme.density);
                    int thirdOffset = panel3.bottomOffset;
                    thirdParams.topMargin = thirdOffset - thirdHeight;
                    thirdParams.leftMargin = width;
                    panel3.tertiaryView.setLayoutParams(thirdParams);

                } else {

                    panel3.minimized = true;
                    panel3.headerView.setVisibility(View.GONE);
                    ImageView toggleIcon = panel3.toggleIcon;

                    Resources resources = panel3.getResources();
                    ThreadLocal paramThreadLocal = ThemeHolder.themeLocal;
                    toggleIcon.setImageDrawable(resources.getDrawable(R.drawable.minimize_icon, null));
                    int width = (int) (90 * Theme.density);

                    float maxWidth = Theme.screenWidth;
                    // Minimized left margin is the full screen width less 90 dp and 20 spacing
                    // units; with screenWidth 1080, density 3 and spacing 1 that is 1080 - 270 -
                    // 20 = 790.
                    width = (int) (maxWidth - width - (Theme.spacing * 20.0f));
                    ViewGroup.MarginLayoutParams params = (MarginLayoutParams) panel3.primaryView.getLayoutParams();
                    int height = (int) (240 * Theme.density);
                    // When minimized, tops are measured from the root view's height instead of
                    // bottomOffset, which places the views against the bottom of the whole window.
                    int rootHeight = panel3.getRootView().getHeight();

                    params.topMargin = rootHeight - height;
                    params.leftMargin = width;
                    panel3.primaryView.setLayoutParams(params);
                    MarginLayoutParams secondParams = (MarginLayoutParams) panel3.secondaryView.getLayoutParams();
                    int secondHeight = (int) (350 * Theme.density);
                    int secondRootHeight = panel3.getRootView().getHeight();

                    secondParams.topMargin = secondRootHeight - secondHeight;
                    secondParams.leftMargin = width;
                    panel3.secondaryView.setLayoutParams(secondParams);
                    MarginLayoutParams thirdParams = (MarginLayoutParams) panel3.tertiaryView.getLayoutParams();
                    int thirdHeight = (int) (460 * Theme.density);
                    int thirdRootHeight = panel3.getRootView().getHeight();

                    thirdParams.topMargin = thirdRootHeight - thirdHeight;
                    thirdParams.leftMargin = width;
                    panel3.tertiaryView.setLayoutParams(thirdParams);

                }

                // By now minimized holds the new state, so this branch shapes the location view
                // for the state just entered.
                CallActivity activity = ((CallActivityActions) panel3.callActions).activity;
                if (panel3.minimized) {

                    // Minimized: the location view spans the full screen width with no top or
                    // bottom margin and is brought in front of the other views.
                    PercentRelativeLayout.LayoutParams pl = new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    pl.topMargin = (int) (0);
                    pl.width  = (int) (Theme.screenWidth);
                    pl.bottomMargin = (int) (0);

                    pl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    pl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    activity.locationView.setLayoutParams(pl);
                    activity.locationView.bringToFront();
                } else {

                    PercentRelativeLayout.LayoutParams pl = new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    pl.topMargin = (int) (CallActivity.LOCATION_TOP_MARGIN);
                    // Restored: the width leaves the side margin on both sides, e.g. 1080 - 2 * 40
                    // = 1000 for a side margin of 40. The bottom margin keeps the map above the
                    // call controls, which are then brought to the front.
                    pl.width  = (int) (Theme.screenWidth - CallActivity.LOCATION_SIDE_MARGIN * 2);
                    pl.bottomMargin = (int) (CallActivity.LOCATION_BOTTOM_MARGIN + CallActivity.CONTROLS_HEIGHT - CallActivity.CONTROLS_OVERLAP);

                    pl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    pl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    activity.locationView.setLayoutParams(pl);
                    activity.controlView.bringToFront();
                }
                break;

            default:

                // With no map attached this id does nothing; otherwise it switches between
                // satellite and normal, and any type other than satellite counts as normal.
                if (this.owner.map != null) {

                    if (this.owner.map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {

                        this.owner.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        ImageView mapTypeIcon = this.owner.mapTypeIcon;

                        Resources resources = this.owner.getResources();
                        ThreadLocal paramThreadLocal = ThemeHolder.themeLocal;
                        // Each branch sets a different drawable on the map type icon, so the icon
                        // follows the type just chosen.
                        mapTypeIcon.setImageDrawable(resources.getDrawable(2131231662, null));

                    } else {
                        this.owner.map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        ImageView mapTypeIcon = this.owner.mapTypeIcon;
                        Resources resources = this.owner.getResources();
                        ThreadLocal paramThreadLocal = ThemeHolder.themeLocal;
                        mapTypeIcon.setImageDrawable(resources.getDrawable(2131231300, null));
                    }
                }
                break;
        }
    }
}

/*
 * Watches the decor view for a SplashScreenView child, records in the shared SplashScreenViewState
 * whether that view's root applies system window insets, then stops watching.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.window.SplashScreenView;

import org.evroren.twinme.ui.SplashScreenActivity;

public final class SplashScreenInsetsListener implements ViewGroup.OnHierarchyChangeListener {
    public final SplashScreenViewState holder;
    public final SplashScreenActivity activity;

    public SplashScreenInsetsListener(SplashScreenViewState holder, SplashScreenActivity splashScreenActivity) {
        this.holder = holder;
        this.activity = splashScreenActivity;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        // Other children are ignored and the listener stays attached.
        if (child instanceof SplashScreenView) {
            SplashScreenView splashScreenView = (SplashScreenView) child;
            WindowInsets build = WindowInsetsHelper.newBuilder().build();
            // Empty insets and a rectangle spanning the whole int range serve as probes for
            // computeSystemWindowInsets.
            Rect rect = new Rect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
            // The root view applied insets if it returned other insets or filled the out rectangle.
            this.holder.insetsApplied = build != splashScreenView.getRootView().computeSystemWindowInsets(build, rect) || !rect.isEmpty();
            // Clearing the hierarchy listener makes the check run once, for the first splash view
            // added.
            View decorView = this.activity.getWindow().getDecorView();
            ((ViewGroup) decorView).setOnHierarchyChangeListener(null);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
    }
}

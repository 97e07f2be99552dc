/*
 * Builds a bottom sheet of menu rows over a full-screen overlay and drives its slide in and out.
 * open or show slides the panel up; a tap on the overlay runs dismiss, which slides it down and
 * calls the observer's bindView when the slide ends. The closing flag is shared by these paths: it
 * blocks a second dismiss and row taps while the panel leaves, and open resets it. Rows built by
 * setEntries report their index, where index 0 starts a contact scan and any other starts an
 * invite.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Panel that slides up over a dimmed screen with the scan entries: the first scans a contact's
 * code, the second invites a contact; a tap on the overlay slides it down.
 */
public class ScanMenuView extends FrameLayout {

    /**
     * Both slides last 300 ms.
     */
    private static final long ANIMATION_DURATION = 300;

    public final View overlayView;
    public final LinearLayout actionView;
    public ScanListener observer;
    /**
     * True from the start of a slide-down until the next open.
     */
    public boolean closing;

    public ScanMenuView(Context context) {
        super(context);

        overlayView = new View(context);
        overlayView.setBackgroundColor(Theme.overlayColor);
        overlayView.setOnClickListener(view -> dismiss());
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        actionView = new LinearLayout(context);
        actionView.setOrientation(LinearLayout.VERTICAL);
        // A clickable panel takes taps on its own empty space, so they do not fall through to the
        // overlay underneath and dismiss the menu.
        actionView.setClickable(true);
        // Only the top corners are rounded, the panel stands on the bottom edge.
        final float radius = 40f * Resources.getSystem().getDisplayMetrics().density;
        // RoundRectShape reads x and y radii in pairs for the top-left, top-right, bottom-right
        // and bottom-left corners, so the first four values set the two top corners.
        final float[] radii = new float[] {radius, radius, radius, radius, 0, 0, 0, 0};
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
        background.getPaint().setColor(Theme.POPUP_BACKGROUND_COLOR);
        actionView.setBackground(background);
        addView(actionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setObserver(ScanListener observer) {

        this.observer = observer;
    }

    /**
     * One row per entry, its icon before its title.
     */
    public void setEntries(List<MenuEntry> entries, Activity activity) {

        // Clearing first makes a repeated call replace the rows instead of adding to them.
        actionView.removeAllViews();
        // 24 dp in pixels serves as the side padding, the icon's width and height, and, halved,
        // the gap before the title.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < entries.size(); i++) {
            MenuEntry entry = entries.get(i);
            LinearLayout rowView = new LinearLayout(activity);
            rowView.setGravity(Gravity.CENTER_VERTICAL);
            rowView.setPadding(padding, 0, padding, 0);
            ImageView iconView = new ImageView(activity);
            iconView.setImageResource(entry.icon);
            rowView.addView(iconView, new LinearLayout.LayoutParams(padding, padding));
            TextView titleView = new TextView(activity);
            titleView.setText(entry.title);
            titleView.setTextColor(Theme.TEXT_COLOR);
            titleView.setTypeface(Theme.TITLE_FONT.typeface);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.TITLE_FONT.size);
            titleView.setPadding(padding / 2, 0, 0, 0);
            // Weight 1 with zero width gives the title all the room left after the icon.
            rowView.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // A final copy of the loop index lets each row's lambda keep its own position.
            final int index = i;
            rowView.setOnClickListener(view -> onEntryClick(index));
            actionView.addView(rowView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Theme.ROW_HEIGHT));
        }
    }

    public void setItems(List<MenuEntry> entries, Activity activity) {

        setEntries(entries, activity);
    }

    /**
     * Slides the panel up from below the bottom edge, or shows it at once.
     */
    public void open(boolean animated) {

        closing = false;
        // The listener is removed before cancel so that cancelling a running slide-down does not
        // reach its end callback and call bindView.
        actionView.animate().setListener(null);
        actionView.animate().cancel();
        if (!animated) {
            actionView.setTranslationY(0);
            return;
        }
        // Before the first layout the panel has no height yet: the display height puts it below.
        actionView.setTranslationY(actionView.getHeight() > 0 ? actionView.getHeight() : Theme.DISPLAY_HEIGHT);
        // The listener is set to null again so no earlier end callback fires for this slide-up.
        actionView.animate().translationY(0).setDuration(ANIMATION_DURATION).setListener(null).start();
    }

    public void show(boolean animated) {

        open(animated);
    }

    /**
     * Slides the panel down, then tells the observer that the menu is closed.
     */
    public void dismiss() {

        // A second tap while the panel slides down is ignored, so bindView is called once per
        // close.
        if (closing) {
            return;
        }
        closing = true;
        actionView.animate().cancel();
        // Moving by the panel's own height puts its top edge at the bottom of this view, just out
        // of sight.
        actionView.animate().translationY(actionView.getHeight()).setDuration(ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is removed so later animations of the panel do not call bindView
                // again.
                actionView.animate().setListener(null);
                if (observer != null) {
                    observer.bindView();
                }
            }
        }).start();
    }

    private void onEntryClick(int index) {

        // Taps are dropped during a slide-down, and when no observer is set.
        if (observer == null || closing) {
            return;
        }
        // Example: with two entries, row 0 starts a scan and row 1 an invite; a third row would
        // also start an invite.
        if (index == 0) {
            observer.startScanContact();
        } else {
            observer.startInvite();
        }
    }
}

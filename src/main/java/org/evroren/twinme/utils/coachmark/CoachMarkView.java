/*
 * Builds a full-screen coach mark: an overlay colour behind a rounded bubble that stacks a
 * message, an action text and a close text from top to bottom. The constructor builds the whole
 * view tree at once. Each text's click handler is a CoachMarkClickListener given this view and a
 * byte. setOnCoachMarkViewListener fills the public listener field, whose onActionClick and
 * onCloseClick forward to the given events' onEnd and onCancel.
 */
package org.evroren.twinme.utils.coachmark;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.skred.app.R;

import unnamed.AnimationEvents;
import unnamed.CoachMarkClickListener;
import unnamed.Theme;

/**
 * Coach mark over a screen: a message bubble with an action and a close button.
 */
public class CoachMarkView extends FrameLayout {

    /**
     * Receives the taps on the action and on the close button.
     */
    public interface OnCoachMarkViewListener {
        void onActionClick();

        void onCloseClick();
    }

    // Feature number of the coach mark this view shows (the contact capabilities).
    public static final int MARKER = 4;

    /**
     * Null until setOnCoachMarkViewListener is called.
     */
    public OnCoachMarkViewListener listener;
    public final LinearLayout bubbleView;
    public final TextView messageView;
    public final TextView actionView;
    public final TextView closeView;

    public CoachMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The overlay colour fills the whole view around and behind the bubble.
        setBackgroundColor(Theme.OVERLAY_COLOR);

        bubbleView = new LinearLayout(context);
        bubbleView.setOrientation(LinearLayout.VERTICAL);
        // 14 dp in pixels from the system display density; for example, a density of 2 gives 28
        // px.
        final float radius = 14f * Resources.getSystem().getDisplayMetrics().density;
        // An x and a y radius for each of the four corners, all the same.
        final float[] radii = new float[] {radius, radius, radius, radius, radius, radius, radius, radius};
        // With no inset and no inner radii, the shape is a solid filled rounded rectangle.
        ShapeDrawable bubble = new ShapeDrawable(new RoundRectShape(radii, null, null));
        bubble.getPaint().setColor(Theme.POPUP_BACKGROUND_COLOR);
        bubbleView.setBackground(bubble);
        final int padding = (int) (40f * Theme.HEIGHT_RATIO);
        bubbleView.setPadding(padding, padding, padding, padding);
        // The bubble spans the full width, is as tall as its texts, and sits centred in the
        // overlay.
        addView(bubbleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The order of the addText calls sets the order of the texts in the bubble: message, then
        // action, then close.
        messageView = addText(context, R.string.contact_capabilities_view_camera_control_onboarding, Theme.TEXT_COLOR);
        actionView = addText(context, R.string.application_ok, Theme.MAIN_COLOR);
        actionView.setOnClickListener(new CoachMarkClickListener(this, (byte) 0));
        closeView = addText(context, R.string.application_cancel, Theme.TEXT_COLOR);
        closeView.setOnClickListener(new CoachMarkClickListener(this, (byte) 1));
    }

    /**
     * Appends to bubbleView, so it must run only after bubbleView has been created.
     */
    private TextView addText(Context context, int text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTypeface(Theme.TITLE_FONT.typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.TITLE_FONT.size);
        textView.setGravity(Gravity.CENTER);
        bubbleView.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * The action ends the coach mark (onEnd), the close button cancels it (onCancel).
     */
    public void setOnCoachMarkViewListener(final AnimationEvents events) {
        // Each call replaces any earlier listener with one bound to the new events.
        listener = new OnCoachMarkViewListener() {
            @Override
            public void onActionClick() {
                events.onEnd();
            }

            @Override
            public void onCloseClick() {
                events.onCancel();
            }
        };
    }
}

/*
 * Builds a bottom confirmation sheet in code on top of ActionFrameView. The constructor fills the
 * inherited overlay, action, slide-mark, title, message, confirm and cancel fields and stacks them
 * in a vertical panel pinned to the bottom. It then applies light colours and calls setupViews.
 * The setters afterwards only change the contents, visibility or colours of views already built.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirmation panel that builds its own views: a slide mark, an optional image, a title, a
 * message, a confirm button and a second button.
 */
public class ChildView extends ActionFrameView {

    /**
     * Black at alpha 128 of 255, about half opacity, which dims the screen behind the panel.
     */
    private static final int OVERLAY_COLOR = Color.argb(128, 0, 0, 0);

    public final ImageView imageView;
    public final LinearLayout buttonsView;
    /**
     * A field so that setForceDarkMode can recolour the same instance the panel uses as its
     * background.
     */
    private final GradientDrawable actionBackground = new GradientDrawable();

    public ChildView(Context context) {

        super(context, null);

        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are dp scaled by density; at density 2.0 this gives 48 px, and the halves below
        // give 24 px.
        int padding = (int) (24 * density);

        // Added before the panel, and FrameLayout draws children in order, so the dimming lies
        // beneath the panel.
        overlayView = new View(context);
        overlayView.setBackgroundColor(OVERLAY_COLOR);
        addView(overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout panelView = new LinearLayout(context);
        panelView.setOrientation(LinearLayout.VERTICAL);
        panelView.setGravity(Gravity.CENTER_HORIZONTAL);
        panelView.setPadding(padding, padding / 2, padding, padding);
        float radius = 20 * density;
        // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // top corners are rounded.
        actionBackground.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        panelView.setBackground(actionBackground);
        // A clickable view consumes its touches, so taps on the panel do not reach the views
        // beneath it.
        panelView.setClickable(true);
        actionView = panelView;
        addView(panelView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        slideMarkView = new View(context);
        GradientDrawable markBackground = new GradientDrawable();
        markBackground.setColor(Color.rgb(244, 244, 244));
        markBackground.setCornerRadius(3 * density);
        slideMarkView.setBackground(markBackground);
        // A 40 by 6 dp bar with 3 dp corners, half its height, so its ends are fully round.
        panelView.addView(slideMarkView, new LinearLayout.LayoutParams((int) (40 * density), (int) (6 * density)));

        imageView = new ImageView(context);
        imageView.setVisibility(View.GONE);
        imageView.setAdjustViewBounds(true);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.topMargin = padding;
        panelView.addView(imageView, imageParams);

        titleView = newTextView(context, 18, true);
        panelView.addView(titleView, newRowParams(padding));

        messageView = newTextView(context, 15, false);
        panelView.addView(messageView, newRowParams(padding / 2));

        buttonsView = new LinearLayout(context);
        buttonsView.setOrientation(LinearLayout.VERTICAL);
        panelView.addView(buttonsView, newRowParams(padding));

        // confirmView and cancelView name the same TextViews as confirmTextView and
        // cancelTextView, so visibility set through either name affects one button.
        confirmTextView = newTextView(context, 16, true);
        confirmTextView.setPadding(padding, padding / 2, padding, padding / 2);
        confirmView = confirmTextView;
        buttonsView.addView(confirmTextView, newRowParams(0));

        cancelTextView = newTextView(context, 16, false);
        cancelTextView.setPadding(padding, padding / 2, padding, padding / 2);
        cancelView = cancelTextView;
        buttonsView.addView(cancelTextView, newRowParams(0));
        confirmTextView.setText(mobi.skred.app.R.string.application_confirm);
        cancelTextView.setText(mobi.skred.app.R.string.application_cancel);

        // Must come after all four text views and the background exist, because it writes to each
        // of them.
        setForceDarkMode(false);
        // Runs last, once every inherited view field has been assigned.
        setupViews();
    }

    private static TextView newTextView(Context context, int textSize, boolean bold) {

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if (bold) {
            textView.setTypeface(textView.getTypeface(), android.graphics.Typeface.BOLD);
        }
        return textView;
    }

    private static LinearLayout.LayoutParams newRowParams(int topMargin) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        return params;
    }

    /**
     * Shows the image above the title; null hides it.
     */
    public void setImage(Drawable image) {

        imageView.setImageDrawable(image);
        imageView.setVisibility(image != null ? View.VISIBLE : View.GONE);
    }

    public void setCancelTitle(String title) {

        cancelTextView.setText(title);
        // Also brings the button back after hideCancelView.
        cancelView.setVisibility(View.VISIBLE);
    }

    public void hideCancelView() {

        // GONE rather than INVISIBLE, so the panel shrinks instead of keeping a blank row.
        cancelView.setVisibility(View.GONE);
    }

    /**
     * Dark colours for screens that show media, whatever the theme of the app.
     */
    public void setForceDarkMode(boolean darkMode) {

        // Only the panel background and the four text colours change; the overlay and slide mark
        // keep theirs.
        int backgroundColor = darkMode ? Color.rgb(72, 72, 72) : Color.WHITE;
        int textColor = darkMode ? Color.WHITE : Color.BLACK;
        actionBackground.setColor(backgroundColor);
        titleView.setTextColor(textColor);
        messageView.setTextColor(textColor);
        confirmTextView.setTextColor(textColor);
        cancelTextView.setTextColor(textColor);
    }
}

/*
 * Binds and styles the third onboarding page for spaces: an image, a scrollable message, a rounded
 * green create-space button and a do-not-show row. The static block turns the two margins into
 * pixels once, and the constructor sizes each view in pixels from density-based values. It also
 * wires the button and the row to OnboardingSpaceClickListener with codes 1 and 2 for the given
 * activity.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import org.evroren.twinme.ui.spaces.OnboardingSpaceActivity;

public final class OnboardingThirdPartViewHolder extends RecyclerView.ViewHolder {

    /**
     * These heights are in density-independent units and are multiplied by Theme.DISPLAY_DENSITY
     * when applied.
     */
    private static final float IMAGE_HEIGHT = 260f;
    private static final float DO_NOT_SHOW_VIEW_HEIGHT = 140f;
    public static final int verticalMarginPx;
    public static final int createSpaceTopMarginPx;

    @NonNull
    public final View doNotShowView;

    @NonNull
    public final TextView createSpaceTextView;

    @NonNull
    public final TextView messageView;

    static {

        // Both margins are fixed when the class loads, using Theme.DISPLAY_DENSITY. At density
        // 2.0, 30 gives 60 px and 20 gives 40 px.
        verticalMarginPx = (int) (30 * Theme.DISPLAY_DENSITY);
        createSpaceTopMarginPx = (int) (20 * Theme.DISPLAY_DENSITY);
    }

    public OnboardingThirdPartViewHolder(OnboardingSpaceActivity onboardingSpaceActivity, @NonNull View view) {
        super(view);

        final ImageView imageView = view.findViewById(R.id.onboarding_space_activity_third_part_item_image);
        // At density 2.0 the image is 520 px tall, with the 60 px vertical margin set above and
        // below it.
        imageView.getLayoutParams().height = (int) (IMAGE_HEIGHT * Theme.DISPLAY_DENSITY);
        // The cast requires the parent layout to supply margin layout parameters; otherwise it
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams imageLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        imageLayoutParams.topMargin = verticalMarginPx;
        imageLayoutParams.bottomMargin = verticalMarginPx;

        this.messageView = view.findViewById(R.id.onboarding_space_activity_third_part_item_message_view);
        Theme.updateTextView(this.messageView, Theme.FONT_MEDIUM40);
        this.messageView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        // ScrollingMovementMethod lets the message scroll within its own bounds when the text is
        // taller than the view.
        this.messageView.setMovementMethod(new ScrollingMovementMethod());

        ViewGroup.MarginLayoutParams layoutParams6 = (ViewGroup.MarginLayoutParams) this.messageView.getLayoutParams();
        layoutParams6.leftMargin = Theme.ONBOARDING_TEXT_MARGIN;
        layoutParams6.rightMargin = Theme.ONBOARDING_TEXT_MARGIN;

        final View createSpaceView = view.findViewById(R.id.onboarding_space_activity_third_part_item_create_space_view);
        // Code 1 is the click action for the create-space button, and the do-not-show row below
        // uses code 2.
        createSpaceView.setOnClickListener(new OnboardingSpaceClickListener(onboardingSpaceActivity, (byte) 1));
        // This uses the system display density, not Theme.DISPLAY_DENSITY. At 2.0 each radius is
        // 22 px.
        float rr = 11 * Resources.getSystem().getDisplayMetrics().density;
        float[] outerRadius = new float[]{rr, rr, rr, rr, rr, rr, rr, rr};
        // Eight equal radii round all four corners, and with no inset or inner radii the shape is
        // a filled rounded rectangle.
        ShapeDrawable circle = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        ViewGroup.LayoutParams layoutParams2 = BackgroundUtils.applyRoundedBackground(circle.getPaint(), Theme.BUTTON_BACKGROUND_COLOR_GREEN, createSpaceView, circle);
        layoutParams2.width = Theme.BUTTON_WIDTH_DEFAULT;
        // The button takes Theme's fixed width and height, which are not scaled here.
        layoutParams2.height = Theme.BUTTON_HEIGHT;
        ((ViewGroup.MarginLayoutParams) createSpaceView.getLayoutParams()).topMargin = createSpaceTopMarginPx;

        this.createSpaceTextView = view.findViewById(R.id.onboarding_space_activity_third_part_item_create_space_text_view);
        // The value returned by styleText is cast to margin parameters, so it must be the label's
        // MarginLayoutParams for the horizontal margins to take effect.
        layoutParams6 = (ViewGroup.MarginLayoutParams) Theme.styleText(this.createSpaceTextView, Theme.BOLD_FONT, Color.WHITE);
        layoutParams6.leftMargin = Theme.BUTTON_HORIZONTAL_MARGIN;
        layoutParams6.rightMargin = Theme.BUTTON_HORIZONTAL_MARGIN;

        this.doNotShowView = view.findViewById(R.id.onboarding_space_activity_item_do_not_show_view);
        this.doNotShowView.setOnClickListener(new OnboardingSpaceClickListener(onboardingSpaceActivity, ((byte) 2)));
        // At density 2.0 the do-not-show row is 280 px tall.
        this.doNotShowView.getLayoutParams().height = (int) (DO_NOT_SHOW_VIEW_HEIGHT * Theme.DISPLAY_DENSITY);

        TextView doNotShowTextView = view.findViewById(R.id.onboarding_space_activity_item_do_not_show_title_view);
        Theme.updateTextView(doNotShowTextView, Theme.BOLD_FONT);
        doNotShowTextView.setTextColor(Theme.FONT_COLOR_DEFAULT);
    }
}

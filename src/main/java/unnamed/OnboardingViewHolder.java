/*
 * Binds and styles one page of the external-call onboarding list: an image, a scrollable message,
 * a rounded create button and a do-not-show-again row. Sizes and margins scale with
 * Theme.heightRatio, and colors and fonts come from Theme. Both clickable views forward clicks to
 * the activity through OnboardingExternalCallClickListener, told apart by a tag byte.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

import org.evroren.twinme.ui.externalCallActivity.OnboardingExternalCallActivity;

public final class OnboardingViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    /**
     * Computed once when the class loads, so they reflect Theme.heightRatio at that moment; with a
     * ratio of 0.5 they are 50 and 10 pixels.
     */
    public static final int imageBottomMargin;
    public static final int createTopMargin;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView messageView;

    @NonNull
    public final View createView;

    @NonNull
    public final TextView createTextView;

    @NonNull
    public final View doNotShowView;

    static {

        imageBottomMargin = (int) (100f * Theme.heightRatio);
        createTopMargin = (int) (20f * Theme.heightRatio);
    }

    //
    // Constructors
    //

    public OnboardingViewHolder(@NonNull final OnboardingExternalCallActivity onboardingExternalCallActivity, @NonNull View itemView) {

        super(itemView);

        this.imageView = itemView.findViewById(R.id.onboarding_external_call_activity_item_image);
        // The image height and the do-not-show row height below use the same scaling; for example,
        // 320 and 140 become 160 and 70 at a ratio of 0.5.
        this.imageView.getLayoutParams().height = (int) (320f * Theme.heightRatio);
        ((ViewGroup.MarginLayoutParams) this.imageView.getLayoutParams()).bottomMargin = OnboardingViewHolder.imageBottomMargin;

        this.messageView = itemView.findViewById(R.id.onboarding_external_call_activity_item_message);
        Theme.updateTextFont(messageView, Theme.bodyFont);
        this.messageView.setTextColor(Theme.textColor);
        // ScrollingMovementMethod lets the message text scroll within the view's bounds.
        this.messageView.setMovementMethod(new ScrollingMovementMethod());
        ViewGroup.MarginLayoutParams messageLayoutParams = (ViewGroup.MarginLayoutParams) this.messageView.getLayoutParams();
        messageLayoutParams.leftMargin = Theme.messageMargin;
        messageLayoutParams.rightMargin = Theme.messageMargin;

        this.createView = itemView.findViewById(R.id.onboarding_external_call_activity_item_create_view);
        // Tag byte 1 is used for the create view and 2 for the do-not-show view, so the shared
        // listener class can tell the two apart.
        this.createView.setOnClickListener(new OnboardingExternalCallClickListener(onboardingExternalCallActivity, (byte) 1));
        // An 11 dp corner radius in pixels, for example 33 at density 3, repeated eight times
        // because RoundRectShape takes an x and a y radius for each of the four corners.
        float radius = 11 * Resources.getSystem().getDisplayMetrics().density;
        float[] outerRadius = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable createViewBackgroundDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        Paint createViewBackgroundDrawablePaint = createViewBackgroundDrawable.getPaint();
        // applyBackground receives the paint, Theme.mainColor, the view and the drawable, and
        // returns layout params that are then sized to the theme's button dimensions.
        ViewGroup.LayoutParams createViewLayoutParams = StringUtils.applyBackground(createViewBackgroundDrawablePaint, Theme.mainColor, createView, createViewBackgroundDrawable);
        createViewLayoutParams.width = Theme.buttonWidth;
        createViewLayoutParams.height = Theme.buttonHeight;
        ((ViewGroup.MarginLayoutParams) this.createView.getLayoutParams()).topMargin = OnboardingViewHolder.createTopMargin;

        this.createTextView = itemView.findViewById(R.id.onboarding_external_call_activity_item_create_text_view);
        ViewGroup.MarginLayoutParams createTextViewLayoutParams = (ViewGroup.MarginLayoutParams) DrawableUtils.applyTextStyle(createTextView, Theme.buttonFont, Color.WHITE);
        createTextViewLayoutParams.leftMargin = Theme.buttonTextMargin;
        createTextViewLayoutParams.rightMargin = Theme.buttonTextMargin;

        this.doNotShowView = itemView.findViewById(R.id.onboarding_external_call_activity_item_do_not_show_view);
        this.doNotShowView.setOnClickListener(new OnboardingExternalCallClickListener(onboardingExternalCallActivity, (byte) 2));
        this.doNotShowView.getLayoutParams().height = (int) (140f * Theme.heightRatio);

        TextView doNotShowTextView = itemView.findViewById(R.id.onboarding_external_call_activity_item_do_not_show_title_view);
        Theme.updateTextFont(doNotShowTextView, Theme.buttonFont);
        doNotShowTextView.setTextColor(Theme.textColor);
    }
}

/*
 * Builds the first onboarding page: three sample space cards (friends, family and business) and a
 * message line. Static sizes come from Theme's design ratios once per class load. The constructor
 * gives each card the same padding, a fixed size, a shared rounded shadowed background and a
 * two-line label whose second line is smaller and in the secondary color. It then sets the message
 * view's font and margins.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.skred.app.R;

public final class OnboardingSpaceViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    /**
     * Height-based sizes are set in the static block from DESIGN_HEIGHT_RATIO and truncated to
     * int; a ratio of 1.33 gives a height of 159, a top margin of 79 and a padding of 15.
     */
    public static final int itemHeight;
    /**
     * Width scales by the design width ratio instead; a ratio of 0.5 gives 210.
     */
    public static final int itemWidth = (int) (Theme.DESIGN_WIDTH_RATIO * 420.0f);
    public static final int messageBottomMarginPx;
    public static final int messageTopMarginPx;
    public static final int paddingPx;
    /**
     * Black at alpha 51 of 255, about 20% opacity.
     */
    public static final int shadowColor = Color.argb(51, 0, 0, 0);
    public static final int topMarginPx;
    public final TextView messageView;

    static {
        float f = Theme.DESIGN_HEIGHT_RATIO;
        itemHeight = (int) (120.0f * f);
        topMarginPx = (int) (60.0f * f);
        paddingPx = (int) (f * 12.0f);
        messageTopMarginPx = (int) (f * 50.0f);
        messageBottomMarginPx = (int) (f * 30.0f);
    }

    public OnboardingSpaceViewHolder(Context context, View view) {
        super(view);
        View findViewById = view.findViewById(R.id.onboarding_space_activity_first_part_item_sample_space_friends_container_view);
        // The same padding goes on all four sides and is reused for the family and business
        // containers.
        int i = paddingPx;
        findViewById.setPadding(i, i, i, i);
        // Needs margin-capable layout params; the top margin is set only on the friends container.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) findViewById.getLayoutParams();
        marginLayoutParams.topMargin = topMarginPx;
        View findViewById2 = view.findViewById(R.id.onboarding_space_activity_first_part_item_sample_space_friends_view);
        ViewGroup.LayoutParams layoutParams = findViewById2.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        // A 14 dp corner radius, converted with the system display density rather than the
        // context's; at a density of 3 it is 42 px. The eight values are the x and y radii for
        // each corner.
        float f = 14.0f * Resources.getSystem().getDisplayMetrics().density;
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{f, f, f, f, f, f, f, f}, null, null));
        shapeDrawable.getPaint().setColor(Theme.CARD_BACKGROUND_COLOR);
        // The blur of 12 and the 6 px downward offset are raw pixels, not scaled by density or by
        // the design ratios.
        shapeDrawable.getPaint().setShadowLayer(12.0f, 0.0f, 6.0f, shadowColor);
        // This one drawable is also set on the family and business cards, so any change to its
        // paint shows on all three.
        findViewById2.setBackground(shapeDrawable);
        TextView textView = (TextView) view.findViewById(R.id.onboarding_space_activity_first_part_item_sample_space_friends_text_view);
        Theme.setFont(textView, Theme.SAMPLE_FONT);
        textView.setTextColor(Theme.TEXT_COLOR);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append((CharSequence) context.getString(R.string.spaces_view_sample_friends));
        // 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE; the returned int is taken as the start of
        // the name line for the spans below.
        int length = BitFlags.appendSpan(spannableStringBuilder, new ForegroundColorSpan(Theme.TEXT_COLOR), 0, 33, "\n");
        spannableStringBuilder.append((CharSequence) context.getString(R.string.spaces_view_sample_friends_name));
        // The name line, from that start to the end, is drawn at 94% size and then given the
        // secondary color.
        spannableStringBuilder.setSpan(new RelativeSizeSpan(0.94f), length, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int i2 = Theme.SECONDARY_TEXT_COLOR;
        spannableStringBuilder.setSpan(new ForegroundColorSpan(i2), length, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
        // The family card repeats the friends steps but keeps its container's top margin as laid
        // out.
        View findViewById3 = view.findViewById(R.id.onboarding_space_activity_first_part_item_sample_space_family_container_view);
        findViewById3.setPadding(i, i, i, i);
        View findViewById4 = view.findViewById(R.id.onboarding_space_activity_first_part_item_sample_space_family_view);
        ViewGroup.LayoutParams layoutParams2 = findViewById4.getLayoutParams();
        layoutParams2.width = itemWidth;
        layoutParams2.height = itemHeight;
        findViewById4.setBackground(shapeDrawable);
        TextView textView2 = (TextView) view.findViewById(R.id.onboarding_space_activity_first_part_item_sample_space_family_text_view);
        Theme.setFont(textView2, Theme.SAMPLE_FONT);
        textView2.setTextColor(Theme.TEXT_COLOR);
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
        spannableStringBuilder2.append((CharSequence) context.getString(R.string.spaces_view_sample_family));
        int length2 = BitFlags.appendSpan(spannableStringBuilder2, new ForegroundColorSpan(Theme.TEXT_COLOR), 0, 33, "\n");
        spannableStringBuilder2.append((CharSequence) context.getString(R.string.spaces_view_sample_family_name));
        spannableStringBuilder2.setSpan(new RelativeSizeSpan(0.94f), length2, spannableStringBuilder2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder2.setSpan(new ForegroundColorSpan(i2), length2, spannableStringBuilder2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView2.setText(spannableStringBuilder2);
        // The business card repeats the same steps as the family card.
        View findViewById5 = view.findViewById(R.id.onboarding_space_activity_first_part_item_sample_space_business_container_view);
        findViewById5.setPadding(i, i, i, i);
        View findViewById6 = view.findViewById(R.id.onboarding_space_activity_first_part_item_sample_space_business_view);
        ViewGroup.LayoutParams layoutParams3 = findViewById6.getLayoutParams();
        layoutParams3.width = itemWidth;
        layoutParams3.height = itemHeight;
        findViewById6.setBackground(shapeDrawable);
        TextView textView3 = (TextView) view.findViewById(R.id.onboarding_space_activity_first_part_item_sample_space_business_text_view);
        Theme.setFont(textView3, Theme.SAMPLE_FONT);
        textView3.setTextColor(Theme.TEXT_COLOR);
        SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder();
        spannableStringBuilder3.append((CharSequence) context.getString(R.string.spaces_view_sample_business));
        int length3 = BitFlags.appendSpan(spannableStringBuilder3, new ForegroundColorSpan(Theme.TEXT_COLOR), 0, 33, "\n");
        spannableStringBuilder3.append((CharSequence) context.getString(R.string.spaces_view_sample_business_name));
        spannableStringBuilder3.setSpan(new RelativeSizeSpan(0.94f), length3, spannableStringBuilder3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder3.setSpan(new ForegroundColorSpan(i2), length3, spannableStringBuilder3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView3.setText(spannableStringBuilder3);
        TextView textView4 = (TextView) view.findViewById(R.id.onboarding_space_activity_first_part_item_message_view);
        this.messageView = textView4;
        Theme.setFont(textView4, Theme.MESSAGE_FONT);
        this.messageView.setTextColor(Theme.TEXT_COLOR);
        // Vertical margins come from the height ratio, and the horizontal ones come from
        // Theme.HORIZONTAL_MARGIN on both sides.
        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) this.messageView.getLayoutParams();
        marginLayoutParams2.topMargin = messageTopMarginPx;
        marginLayoutParams2.bottomMargin = messageBottomMarginPx;
        marginLayoutParams2.leftMargin = Theme.HORIZONTAL_MARGIN;
        marginLayoutParams2.rightMargin = Theme.HORIZONTAL_MARGIN;
    }
}

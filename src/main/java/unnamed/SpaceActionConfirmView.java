/*
 * Builds the confirm dialog view for a space action. The constructor inflates the
 * space_action_confirm_view layout into this frame and binds its subviews to the inherited
 * ActionFrameView fields. It then runs setupLayout and applies the shapes, sizes and colours of
 * this variant. After construction, setAvatarBitmap switches between a loaded avatar and a
 * placeholder tile. showInitials fills that placeholder with a letter on a coloured rounded
 * background.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import mobi.skred.app.R;

public final class SpaceActionConfirmView extends ActionFrameView {
    /**
     * Light gray used as the fill for both the circular icon background and the bullet background.
     */
    public static final int DEFAULT_BORDER_COLOR = Color.rgb(213, 213, 213);
    public final View placeholderView;
    public final TextView initialsView;

    public SpaceActionConfirmView(Context context) {
        super(context, null);
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.space_action_confirm_view, (ViewGroup) this, true);
        this.overlayView = findViewById(R.id.space_action_confirm_view_overlay_view);
        this.actionView = findViewById(R.id.space_action_confirm_view_action_view);
        this.slideMarkView = findViewById(R.id.space_action_confirm_view_slide_mark_view);
        this.placeholderView = findViewById(R.id.space_action_confirm_view_no_avatar_view);
        this.initialsView = (TextView) findViewById(R.id.space_action_confirm_view_no_avatar_text_view);
        this.avatarView = (ShapeableImageView) findViewById(R.id.space_action_confirm_view_avatar_view);
        this.iconView = findViewById(R.id.space_action_confirm_view_icon_view);
        this.iconImageView = (ImageView) findViewById(R.id.space_action_confirm_view_icon_image_view);
        this.bulletView = findViewById(R.id.space_action_confirm_view_bullet_view);
        this.titleView = (TextView) findViewById(R.id.space_action_confirm_view_title_view);
        this.messageView = (TextView) findViewById(R.id.space_action_confirm_view_message_view);
        this.confirmView = findViewById(R.id.space_action_confirm_view_confirm_view);
        this.confirmTextView = (TextView) findViewById(R.id.space_action_confirm_view_confirm_text_view);
        this.cancelView = findViewById(R.id.space_action_confirm_view_cancel_view);
        this.cancelTextView = (TextView) findViewById(R.id.space_action_confirm_view_cancel_text_view);
        // setupLayout runs only after every inherited view field has been assigned above.
        super.setupLayout();
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners. At
        // density 2.0 every corner is 28 px.
        float radius = Resources.getSystem().getDisplayMetrics().density * 14.0f;
        ShapeDrawable placeholderDrawable = new ShapeDrawable(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
        placeholderDrawable.getPaint().setColor(Color.WHITE);
        this.placeholderView.setBackground(placeholderDrawable);
        // Sizes scale with Theme.scale. At a scale of 2.0 the placeholder is 296 px tall with a
        // 120 px top margin.
        this.placeholderView.getLayoutParams().height = (int) (Theme.scale * 148.0f);
        ((ViewGroup.MarginLayoutParams) this.placeholderView.getLayoutParams()).topMargin = (int) (60.0f * Theme.scale);
        this.initialsView.setTypeface(Theme.titleStyle.typeface);
        // titleStyle.textSize must already be in pixels.
        this.initialsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.titleStyle.textSize);
        this.initialsView.setTextColor(Color.WHITE);
        ViewGroup.LayoutParams layoutParams = this.iconView.getLayoutParams();
        layoutParams.height = (int) (82.0f * Theme.scale);
        layoutParams.width = (int) (82.0f * Theme.scale);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(DEFAULT_BORDER_COLOR);
        // The corner radius is half the 82-unit side, so the square becomes a circle. At scale 2.0
        // the side is 164 px and the radius 82.
        gradientDrawable.setCornerRadius((int) ((82.0f * Theme.scale) * 0.5d));
        // -1 is the ARGB int for opaque white, giving an 8 px white ring.
        gradientDrawable.setStroke((int) 8.0d, -1);
        this.iconView.setBackground(gradientDrawable);
        this.iconImageView.getLayoutParams().height = (int) (38.0f * Theme.scale);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(DEFAULT_BORDER_COLOR);
        // The radius is half of 26 scaled units. The bullet's size is not set here, so whether it
        // draws as a circle depends on the layout.
        gradientDrawable2.setCornerRadius((int) ((26.0f * Theme.scale) * 0.5d));
        gradientDrawable2.setStroke((int) 8.0d, -1);
        this.bulletView.setBackground(gradientDrawable2);
        float confirmRadius = 11.0f * Resources.getSystem().getDisplayMetrics().density;
        ShapeDrawable confirmDrawable = new ShapeDrawable(new RoundRectShape(new float[]{confirmRadius, confirmRadius, confirmRadius, confirmRadius, confirmRadius, confirmRadius, confirmRadius, confirmRadius}, null, null));
        confirmDrawable.getPaint().setColor(Theme.defaultColor);
        this.confirmView.setBackground(confirmDrawable);
    }

    public final void setAvatarBitmap(Bitmap bitmap) {
        // Nothing happens when the layout gave no avatar view. The placeholder is not touched
        // either.
        if (this.avatarView == null) {
            return;
        }
        // hasAvatar ends up false on both branches, including when a bitmap is shown.
        this.hasAvatar = false;
        if (bitmap != null) {
            // The invisible view keeps its layout space,
            // so swapping does not shift the layout.
            this.avatarView.setVisibility(View.VISIBLE);
            this.avatarView.setImageBitmap(bitmap);
            this.placeholderView.setVisibility(View.INVISIBLE);
            return;
        }
        this.avatarView.setVisibility(View.INVISIBLE);
        this.placeholderView.setVisibility(View.VISIBLE);
    }

    public final void showInitials(String username, String color) {
        int colorFor;
        TextView textView = this.initialsView;
        if (username != null && !username.isEmpty()) {
            // Only the first character is shown, upper-cased with the default locale. A null or
            // empty username leaves whatever text was set before.
            textView.setText(username.substring(0, 1).toUpperCase());
        }
        if (color != null) {
            // A null colour name falls back to Theme.defaultColor. Otherwise the name is resolved
            // through Theme.colorFor.
            colorFor = Theme.colorFor(color);
        } else {
            colorFor = Theme.defaultColor;
        }
        float radius = Resources.getSystem().getDisplayMetrics().density * 12.0f;
        // Each call builds a new drawable with a 12 dp corner radius, which replaces the initials
        // view's background.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
        shapeDrawable.getPaint().setColor(colorFor);
        textView.setBackground(shapeDrawable);
    }
}

/*
 * Builds a confirmation panel for deleting a space. The constructor inflates its layout, assigns
 * every view reference the ActionFrameView base needs, runs the base setup, and then styles a
 * rounded white placeholder and its letter text. setAvatar switches between the avatar image and
 * that placeholder. setInitials fills the placeholder with one uppercase letter on a colored
 * rounded background.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.skred.app.R;

public final class DeleteSpaceConfirmView extends ActionFrameView {
    public final View noAvatarView;
    public final TextView noAvatarTextView;

    /**
     * A null attribute set is passed to the base, so no XML attributes reach it.
     */
    public DeleteSpaceConfirmView(Context context) {
        super(context, null);

        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.delete_space_confirm_view, this, true);
        overlayView = findViewById(R.id.delete_space_confirm_view_overlay_view);
        actionView = findViewById(R.id.delete_space_confirm_view_action_view);
        slideMarkView = findViewById(R.id.delete_space_confirm_view_slide_mark_view);
        noAvatarView = findViewById(R.id.delete_space_confirm_view_no_avatar_view);
        noAvatarTextView = findViewById(R.id.delete_space_confirm_view_no_avatar_text_view);
        avatarView = findViewById(R.id.delete_space_confirm_view_avatar_view);
        iconView = findViewById(R.id.delete_space_confirm_view_icon_view);
        iconImageView = findViewById(R.id.delete_space_confirm_view_icon_image_view);
        bulletView = findViewById(R.id.delete_space_confirm_view_bullet_view);
        titleView = findViewById(R.id.delete_space_confirm_view_title_view);
        messageView = findViewById(R.id.delete_space_confirm_view_message_view);
        confirmView = findViewById(R.id.delete_space_confirm_view_confirm_view);
        confirmTextView = findViewById(R.id.delete_space_confirm_view_confirm_text_view);
        cancelView = findViewById(R.id.delete_space_confirm_view_cancel_view);
        cancelTextView = findViewById(R.id.delete_space_confirm_view_cancel_text_view);

        // Called only after all the inherited view fields above are assigned. The styling that
        // follows works on noAvatarView and noAvatarTextView, which are final fields of this
        // class.
        super.setup();

        // This is 14 dp in pixels, from the system display density. The eight equal values give
        // each of the four corners the same x and y radius.
        final float cornerRadius = 14 * Resources.getSystem().getDisplayMetrics().density;
        final float[] radii = new float[]{cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};

        final ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
        final Paint backgroundPaint = background.getPaint();
        backgroundPaint.setColor(Color.WHITE);
        this.noAvatarView.setBackground(background);

        // This and the cast below work on the same params object. Height and top margin scale with
        // Theme.scale, while the corners use the display density.
        ViewGroup.LayoutParams layoutParams = this.noAvatarView.getLayoutParams();
        layoutParams.height = (int) (148 * Theme.scale);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.noAvatarView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (60 * Theme.scale);

        this.noAvatarTextView.setTypeface(Theme.initialsTextStyle.typeface);
        this.noAvatarTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.initialsTextStyle.size);
        this.noAvatarTextView.setTextColor(Color.WHITE);
    }

    /**
     * A layout without the avatar view makes this a no-op, and avatarPending is left untouched. A
     * null bitmap shows the placeholder in place of the image. INVISIBLE is used so both views
     * keep their space in the layout.
     */
    public final void setAvatar(Bitmap avatar) {

        if (this.avatarView == null) {
            return;
        }

        this.avatarPending = false;

        if (avatar != null) {
            this.avatarView.setVisibility(View.VISIBLE);
            this.avatarView.setImageBitmap(avatar);
            this.noAvatarView.setVisibility(View.INVISIBLE);
        } else {
            this.avatarView.setVisibility(View.INVISIBLE);
            this.noAvatarView.setVisibility(View.VISIBLE);
        }
    }

    public final void setInitials(String initials, String color) {
        if (initials != null && !initials.isEmpty()) {
            // Only the first character is shown, upper-cased, so "bob" becomes "B". Null or empty
            // initials keep whatever text was set before.
            this.noAvatarTextView.setText(initials.substring(0, 1).toUpperCase());
        }

        // A null color falls back to Theme.defaultColor. Each call builds a new 12 dp rounded
        // drawable instead of reusing one.
        int currentBg = Theme.defaultColor;
        if (color != null) {
            currentBg = Theme.parseColor(color);
        }

        final float cornerRadius = 12 * Resources.getSystem().getDisplayMetrics().density;
        final float[] radii = new float[]{cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        final ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
        final Paint backgroundPaint = background.getPaint();
        backgroundPaint.setColor(currentBg);

        this.noAvatarTextView.setBackground(background);
    }

}

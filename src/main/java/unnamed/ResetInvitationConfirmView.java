/*
 * Builds a confirmation panel by inflating its layout into itself, binding the layout's child
 * views to fields inherited from ActionFrameView, and then styling them. Every field is bound
 * before initView runs. The icon, bullet and confirm backgrounds are set after initView, so they
 * replace any background initView gave those views.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;

import java.util.Arrays;

import mobi.skred.app.R;

public final class ResetInvitationConfirmView extends ActionFrameView {

    /**
     * Light gray fill shared by the icon and bullet backgrounds.
     */
    public static final int GRAY_COLOR = Color.rgb(0xD5, 0xD5, 0xD5);

    //
    // Contructors
    //

    public ResetInvitationConfirmView(Context context) {

        // No attribute set is passed to the parent, so this view is configured only through code.
        super(context, null);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated views become children of this view, which is
        // what lets the findViewById calls below find them.
        inflater.inflate(R.layout.reset_invitation_confirm_view, this, true);

        overlayView = findViewById(R.id.reset_invitation_confirm_view_overlay_view);
        actionView = findViewById(R.id.reset_invitation_confirm_view_action_view);
        slideMarkView = findViewById(R.id.reset_invitation_confirm_view_slide_mark_view);
        avatarView = findViewById(R.id.reset_invitation_confirm_view_avatar_view);
        iconView = findViewById(R.id.reset_invitation_confirm_view_icon_view);
        iconImageView = findViewById(R.id.reset_invitation_confirm_view_icon_image_view);
        bulletView = findViewById(R.id.reset_invitation_confirm_view_bullet_view);
        titleView = findViewById(R.id.reset_invitation_confirm_view_title_view);
        messageView = findViewById(R.id.reset_invitation_confirm_view_message_view);
        confirmView = findViewById(R.id.reset_invitation_confirm_view_confirm_view);
        confirmTextView = findViewById(R.id.reset_invitation_confirm_view_confirm_text_view);
        cancelView = findViewById(R.id.reset_invitation_confirm_view_cancel_view);
        cancelTextView = findViewById(R.id.reset_invitation_confirm_view_cancel_text_view);

        initView();

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(GRAY_COLOR);
        // The corner radius is half of 72 scaled by HEIGHT_RATIO; a ratio of 2.0 gives a radius of
        // 72 px.
        shape.setCornerRadius((int) ((72 * Theme.HEIGHT_RATIO) * 0.5));
        // An 8-pixel white border surrounds the gray fill.
        shape.setStroke(8, Color.WHITE);
        iconView.setBackground(shape);

        // Tints the icon image white so it stands out against the gray fill.
        iconImageView.setColorFilter(Color.WHITE);

        shape = new GradientDrawable();
        shape.setColor(GRAY_COLOR);
        // Same styling as the icon on a 26-unit base; a ratio of 1.0 gives a radius of 13 px.
        shape.setCornerRadius((int) ((26 * Theme.HEIGHT_RATIO) * 0.5));
        shape.setStroke(8, Color.WHITE);
        bulletView.setBackground(shape);

        // RoundRectShape takes eight values, an x and a y radius for each corner, so filling all
        // of them with one value rounds every corner equally.
        float[] outerRadii = new float[8];
        // Converts 11 dp to pixels using the system display density; at density 3.0, each radius
        // is 33 px.
        float radius = 11 * Resources.getSystem().getDisplayMetrics().density;
        Arrays.fill(outerRadii, radius);
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        drawable.getPaint().setColor(Theme.CONFIRM_COLOR);
        confirmView.setBackground(drawable);
    }
}

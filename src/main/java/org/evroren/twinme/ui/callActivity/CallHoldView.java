/*
 * Builds a rounded bar for a held call: an avatar tile at the start, a name, and three round
 * buttons at the end. All sizes come from design units scaled by Theme's ratios, and the name's
 * end margin reserves exactly the space the buttons take. Each button's click goes to its own
 * HoldClickListener instance, tagged 0, 1 and 2. The listener those objects can reach is set with
 * setCallHoldListener, and held starts as false.
 */
package org.evroren.twinme.ui.callActivity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.percentlayout.widget.PercentRelativeLayout;

import mobi.skred.app.R;

import org.evroren.twinme.utils.RoundedView;

import unnamed.CallHoldListener;
import unnamed.Theme;
import unnamed.HoldClickListener;

public class CallHoldView extends PercentRelativeLayout {

    public static final int backgroundColor = Color.rgb(60, 60, 60);

    /**
     * Static sizes are computed once when the class initializes, from Theme's ratios at that
     * moment; with HEIGHT_RATIO 1 the bar is 136 px high.
     */
    public static final int containerHeight = (int) (136 * Theme.HEIGHT_RATIO);

    public static final int avatarBackgroundColor = Color.rgb(229, 229, 229);
    /**
     * Side gap between the screen edges and the bar.
     */
    public static final int avatarMargin = (int) (34 * Theme.WIDTH_RATIO);
    /**
     * Inset of the avatar tile inside the bar.
     */
    public static final int containerMargin = (int) (12 * Theme.WIDTH_RATIO);

    public static final int buttonMargin = (int) (18 * Theme.WIDTH_RATIO);
    /**
     * Each of the three buttons gets this width plus a right margin of buttonMargin.
     */
    public static final int buttonWidth = (int) (80 * Theme.WIDTH_RATIO);

    public boolean held = false;

    public ImageView avatarView;
    public TextView nameView;
    public View addToCallView;
    public CallHoldListener listener;

    public CallHoldView(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.call_activity_hold_view, this, true);

        View containerView = this.findViewById(R.id.call_activity_hold_container_view);
        containerView.getLayoutParams().height = containerHeight;
        // The bar spans the display minus avatarMargin on each side; a 1080-pixel display with
        // WIDTH_RATIO 1 gives 1080 - 68 = 1012.
        containerView.getLayoutParams().width = Theme.DISPLAY_WIDTH - (avatarMargin * 2);

        float radius = 14.0f * Resources.getSystem().getDisplayMetrics().density;
        float[] outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        shapeDrawable.getPaint().setColor(backgroundColor);
        containerView.setBackground(shapeDrawable);

        View avatarContainerView = this.findViewById(R.id.call_activity_hold_avatar_container_view);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) avatarContainerView.getLayoutParams();
        marginLayoutParams.leftMargin = containerMargin;
        marginLayoutParams.rightMargin = containerMargin;
        // Left/right and start/end margins are both set, so the inset holds in left-to-right and
        // right-to-left layouts.
        marginLayoutParams.setMarginStart(containerMargin);
        marginLayoutParams.setMarginEnd(containerMargin);
        // The tile fills the bar's height minus the inset top and bottom; at ratio 1 this is 136 -
        // 24 = 112.
        avatarContainerView.getLayoutParams().height = containerHeight - (containerMargin * 2);

        // The avatar tile uses smaller 6 dp corners, against 14 dp for the bar.
        float avatarRadius = 6.0f * Resources.getSystem().getDisplayMetrics().density;
        float[] roundRadii = new float[]{avatarRadius, avatarRadius, avatarRadius, avatarRadius, avatarRadius, avatarRadius, avatarRadius, avatarRadius};
        ShapeDrawable roundDrawable = new ShapeDrawable(new RoundRectShape(roundRadii, null, null));
        roundDrawable.getPaint().setColor(avatarBackgroundColor);
        avatarContainerView.setBackground(roundDrawable);

        this.avatarView = this.findViewById(R.id.call_activity_hold_avatar_view);
        // Clips the image to the view's outline.
        this.avatarView.setClipToOutline(true);

        this.nameView = this.findViewById(R.id.call_activity_hold_name_view);
        Theme.updateTextFont(this.nameView, Theme.FONT_BOLD34);
        this.nameView.setTextColor(Color.WHITE);
        // Three buttons and four gaps; at WIDTH_RATIO 1 this is 3 × 80 + 4 × 18 = 312 px kept
        // clear at the name's end.
        int nameWidth = (buttonWidth * 3) + (buttonMargin * 4);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) this.nameView.getLayoutParams();
        marginLayoutParams.rightMargin = nameWidth;
        marginLayoutParams.setMarginEnd(nameWidth);

        View button = this.findViewById(R.id.call_activity_hold_swap_view);
        button.setOnClickListener(new HoldClickListener(this, (byte) 0));
        button.getLayoutParams().width = buttonWidth;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        marginLayoutParams.rightMargin = buttonMargin;
        marginLayoutParams.setMarginEnd(buttonMargin);

        RoundedView roundedView = this.findViewById(R.id.call_activity_hold_swap_background_view);
        roundedView.setColor(Color.WHITE);

        this.addToCallView = this.findViewById(R.id.call_activity_hold_add_to_call_view);
        this.addToCallView.setOnClickListener(new HoldClickListener(this, (byte) 1));
        this.addToCallView.getLayoutParams().width = buttonWidth;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) this.addToCallView.getLayoutParams();
        marginLayoutParams.rightMargin = buttonMargin;
        marginLayoutParams.setMarginEnd(buttonMargin);

        roundedView = this.findViewById(R.id.call_activity_hold_add_to_call_background_view);
        roundedView.setColor(Color.WHITE);

        ImageView imageView = this.findViewById(R.id.ccall_activity_hold_add_to_call_image_view);
        imageView.setColorFilter(Color.BLACK);

        // The hang-up button is sized like the others but drawn on Theme.HANGUP_COLOR, whereas the
        // other two use white.
        button = this.findViewById(R.id.call_activity_hold_hangup_view);
        button.setOnClickListener(new HoldClickListener(this, (byte) 2));
        button.getLayoutParams().width = buttonWidth;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        marginLayoutParams.rightMargin = buttonMargin;
        marginLayoutParams.setMarginEnd(buttonMargin);

        roundedView = this.findViewById(R.id.call_activity_hold_hangup_rounded_view);
        roundedView.setColor(Theme.HANGUP_COLOR);
    }

    public CallHoldView(@NonNull Context context) {
        super(context);
    }

    /**
     * The listener is stored as given, with no null check.
     */
    public void setCallHoldListener(CallHoldListener listener) {

        this.listener = listener;
    }
}

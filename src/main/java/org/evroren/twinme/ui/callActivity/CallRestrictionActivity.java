/*
 * Builds a card-style notice over a dark overlay: onCreate inflates the layout, scales sizes by
 * the Theme width or height ratio, gives the content a rounded shadowed background and picks a
 * light or dark illustration. The settings button, the do-not-show link and the close view each
 * get a CallRestrictionClickListener with its own byte tag. The container padding and the settings
 * margin come from static fields that initViews fills, so they read 0 until it has run.
 */
package org.evroren.twinme.ui.callActivity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.skred.app.R;

import unnamed.BackgroundUtils;
import unnamed.BaseCallActivity;
import unnamed.CallRestrictionClickListener;
import unnamed.TextViewUtils;
import unnamed.Theme;

public class CallRestrictionActivity extends BaseCallActivity {

    /**
     * Black at alpha 51 of 255, about 20 percent opacity, used as the card's shadow color.
     */
    public static final int SHADOW_COLOR = Color.argb(51, 0, 0, 0);

    public static int HORIZONTAL_PADDING;
    public static int SETTINGS_TOP_MARGIN;

    public CallRestrictionActivity() {

    }

    //
    // Override BaseCallActivity methods
    //

    @Override
    public final boolean isNotAcceptInvitation() {

        return false;
    }

    //
    // Override Activity methods
    //

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Status and navigation bars are both black, matching the overlay behind the card.
        setBarColors(Color.BLACK, Color.BLACK);

        setContentView(R.layout.call_restriction_activity);
        applyBackgroundColor(Theme.OVERLAY_COLOR);

        View containerView = findViewById(R.id.call_restriction_activity_container_view);
        containerView.setPadding(HORIZONTAL_PADDING, HORIZONTAL_PADDING, HORIZONTAL_PADDING, HORIZONTAL_PADDING);

        View contentView = findViewById(R.id.call_restriction_activity_content_view);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Same object as layoutParams, cast so a top margin can be set; the width and the margin
        // below both land on the content view's params.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // 28 dp converted to pixels with the system density; for example, a density of 2.0 gives a
        // 56 px radius.
        float radius = 28f * Resources.getSystem().getDisplayMetrics().density;
        // RoundRectShape takes x and y radii for each of the four corners, so eight equal values
        // round every corner the same.
        float[] outerRadius = {radius, radius, radius, radius, radius, radius, radius, radius};

        layoutParams.width = (int) (686 * Theme.WIDTH_RATIO);

        marginLayoutParams.topMargin = (int) (20 * Theme.HEIGHT_RATIO);

        ShapeDrawable shadowDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        shadowDrawable.getPaint().setColor(Theme.POPUP_BACKGROUND_COLOR);
        // Blur radius 12 px, offset 0 px horizontally and 6 px down, so the shadow falls below the
        // card.
        shadowDrawable.getPaint().setShadowLayer(12.0f, 0.0f, 6.0f, SHADOW_COLOR);

        contentView.setBackground(shadowDrawable);

        TextView titleView = findViewById(R.id.call_restriction_activity_title);
        Theme.applyFont(titleView, Theme.TITLE_FONT);
        titleView.setTextColor(Theme.TEXT_COLOR);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (40 * Theme.HEIGHT_RATIO);

        ImageView imageView = findViewById(R.id.call_restriction_activity_image);
        layoutParams = imageView.getLayoutParams();
        layoutParams.height = (int) (560 * Theme.HEIGHT_RATIO);

        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // Display mode 0 follows the system setting, 2 forces the dark image.
        int displayMode = application.getDisplayMode();
        // && binds tighter than ||, so the dark image is used when the system is in night mode and
        // the app follows the system, or when the app forces dark; system night mode with any
        // other display mode gives the light image.
        boolean isNightMode = (currentNightMode == Configuration.UI_MODE_NIGHT_YES) && displayMode == Theme.DISPLAY_MODE_SYSTEM
                || (displayMode == Theme.DISPLAY_MODE_DARK);

        Resources res = getResources();
        final int resId = isNightMode ? R.drawable.ic_cancel_subscription_dark : R.drawable.ic_cancel_subscription_light;
        imageView.setImageDrawable(res.getDrawable(resId, null));

        imageView = findViewById(R.id.call_restriction_activity_logo);
        layoutParams = imageView.getLayoutParams();
        layoutParams.width = (int) (134 * Theme.WIDTH_RATIO);
        layoutParams.height = (int) (68 * Theme.HEIGHT_RATIO);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (40 * Theme.HEIGHT_RATIO);

        titleView = findViewById(R.id.call_restriction_activity_message_view);
        Theme.applyFont(titleView, Theme.MESSAGE_FONT);
        titleView.setTextColor(Theme.TEXT_COLOR);

        View settingsView = findViewById(R.id.call_restriction_activity_settings_view);
        // Tag 0 marks the settings button; the do-not-show and close views use tags 1 and 2.
        settingsView.setOnClickListener(new CallRestrictionClickListener(this, (byte) 0));

        radius = 11f * Resources.getSystem().getDisplayMetrics().density;
        outerRadius = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

        ShapeDrawable roundedButtonShapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        layoutParams = BackgroundUtils.applyRoundedBackground(roundedButtonShapeDrawable.getPaint(), Theme.BUTTON_COLOR, settingsView, roundedButtonShapeDrawable);

        layoutParams.height = Theme.BUTTON_HEIGHT;

        marginLayoutParams = (ViewGroup.MarginLayoutParams) settingsView.getLayoutParams();
        marginLayoutParams.topMargin = SETTINGS_TOP_MARGIN;

        titleView = findViewById(R.id.call_restriction_activity_settings_text_view);
        // setupTextView applies the button font and white text, and its returned params are cast
        // to margins so the label gets equal left and right insets.
        marginLayoutParams = (ViewGroup.MarginLayoutParams) TextViewUtils.setupTextView(titleView, Theme.BUTTON_FONT, Color.WHITE);
        marginLayoutParams.leftMargin = Theme.BUTTON_MARGIN;
        marginLayoutParams.rightMargin = Theme.BUTTON_MARGIN;

        View doNotShowView = findViewById(R.id.call_restriction_activity_do_not_show_view);
        doNotShowView.setOnClickListener(new CallRestrictionClickListener(this, (byte) 1));

        layoutParams = doNotShowView.getLayoutParams();
        layoutParams.height = (int) (100 * Theme.HEIGHT_RATIO);

        titleView = findViewById(R.id.call_restriction_activity_do_not_show_title_view);
        Theme.applyFont(titleView, Theme.SMALL_FONT);
        titleView.setTextColor(Theme.TEXT_COLOR);
        // OR-ing the underline flag keeps the flags already set on the paint.
        titleView.setPaintFlags(titleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        View closeView = findViewById(R.id.call_restriction_activity_close_view);
        closeView.setOnClickListener(new CallRestrictionClickListener(this, (byte) 2));

        layoutParams = closeView.getLayoutParams();
        layoutParams.height = (int) (52 * Theme.HEIGHT_RATIO);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) closeView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (44 * Theme.HEIGHT_RATIO);
        // The top margin scales with height and the right margin with width, so the close view
        // keeps its place in the card across screen sizes.
        marginLayoutParams.rightMargin = (int) (44 * Theme.WIDTH_RATIO);
    }

    /**
     * Sets the two shared static sizes that onCreate reads; they must be set before those reads
     * for the padding and margin to be non-zero.
     */
    @Override
    public final void initViews() {

        // Scales 12 units by the height ratio; for example, a ratio of 1.5 gives 18 px.
        HORIZONTAL_PADDING = (int) (12 * Theme.HEIGHT_RATIO);

        SETTINGS_TOP_MARGIN = (int) (60 * Theme.HEIGHT_RATIO);
    }
}

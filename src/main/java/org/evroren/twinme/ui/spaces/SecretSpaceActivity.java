/*
 * Shows a small centered popup with a name field and send, cancel and close buttons over a dimmed
 * background. onCreate builds a SecretSpaceSettingsService, sets this activity as its observer,
 * and registers an EventRouter for that service with its twinmeContext. The service reports the
 * loaded spaces through onSpaceListLoaded, and onEvent finishes the activity. Each button gets its
 * own SecretSpaceClickListener code, and the name field gets a text watcher. The service is reset
 * in onDestroy.
 */
package org.evroren.twinme.ui.spaces;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import mobi.skred.app.R;

import unnamed.BaseCallActivity;
import unnamed.EventListener3;
import unnamed.EventRouter;
import unnamed.SearchTextWatcher;
import unnamed.SecretSpaceClickListener;
import unnamed.SecretSpaceSettingsService;
import unnamed.Space;
import unnamed.StringUtils;
import unnamed.TextWatcherListener;
import unnamed.Theme;
import unnamed.ColorHelper;

public class SecretSpaceActivity extends BaseCallActivity implements EventListener3, TextWatcherListener {
    public static final int DEFAULT_UNUSED = 0;

    /**
     * Built and wired in onCreate, reset in onDestroy.
     */
    public SecretSpaceSettingsService service;
    /**
     * Holds the first space from the last loaded list, or null when that list was empty.
     */
    public Space space;

    /*
     * Override Activity methods
     */

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        SecretSpaceSettingsService secretSpaceService = new SecretSpaceSettingsService("SecretSpaceService", this, services, this);
        secretSpaceService.observer = this;
        // The observer and router are set on the service before the router is added to the
        // context, so routed events find them in place.
        EventRouter eventRouter = new EventRouter(secretSpaceService, (byte) 21);
        secretSpaceService.eventRouter = eventRouter;
        secretSpaceService.twinmeContext.addObserver(eventRouter);
        service = secretSpaceService;

        final int backgroundColorAlpha = Theme.OVERLAY_COLOR;

        // The bars are blended with the overlay color and the window background takes the overlay
        // color itself, which gives the popup its dimmed surround.
        setBarColors(ColorHelper.compositeColors(backgroundColorAlpha, Theme.TOOLBAR_COLOR), ColorHelper.compositeColors(backgroundColorAlpha, Theme.NAVIGATION_BAR_COLOR));
        setContentView(R.layout.secret_space_activity);

        setBackgroundColorValue(backgroundColorAlpha);

        final View contentView = findViewById(R.id.secret_space_activity_content_view);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Scaled by the width and height ratios, e.g. 686 x 320 px when both ratios are 1.
        layoutParams.width = (int) (686 * Theme.WIDTH_RATIO);
        layoutParams.height = (int) (320 * Theme.HEIGHT_RATIO);

        final float radiusView = 14 * Resources.getSystem().getDisplayMetrics().density;
        // All eight radii are equal, so every corner is rounded by 14 dp; the same array shapes
        // the field and both buttons.
        float[] outerRound = new float[]{radiusView, radiusView, radiusView, radiusView, radiusView, radiusView, radiusView, radiusView};

        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRound, null, null));
        shapeDrawable.getPaint().setColor(Theme.POPUP_BACKGROUND_COLOR);
        contentView.setBackground(shapeDrawable);

        final View nameView = findViewById(R.id.secret_space_activity_content_name_view);
        // Each view gets its own ShapeDrawable, so their paints and colors stay separate.
        final ShapeDrawable searchDrawable = new ShapeDrawable(new RoundRectShape(outerRound, null, null));
        layoutParams = StringUtils.applyBackground(searchDrawable.getPaint(), Theme.FIELD_BACKGROUND_COLOR, nameView, searchDrawable);
        layoutParams.width = Theme.FIELD_WIDTH;
        layoutParams.height = Theme.FIELD_HEIGHT;

        final EditText secretName = findViewById(R.id.secret_space_activity_name_view);
        secretName.setTypeface(Theme.EDIT_TEXT_FONT.typeface);
        secretName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.EDIT_TEXT_FONT.size);
        secretName.setTextColor(Theme.EDIT_TEXT_COLOR);
        // Text changes reach this activity through the watcher, selected by code 15.
        secretName.addTextChangedListener(new SearchTextWatcher(this, (byte) 15));

        final View sendView = findViewById(R.id.secret_space_activity_send_view);
        // Send, cancel and close use the same listener class, told apart only by codes 0, 1 and 2.
        sendView.setOnClickListener(new SecretSpaceClickListener(this, (byte) 0));
        layoutParams = sendView.getLayoutParams();
        layoutParams.height = Theme.FIELD_HEIGHT;

        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerRound, null, null));
        drawable.getPaint().setColor(Theme.MAIN_COLOR);
        sendView.setBackground(drawable);

        final TextView sendTextView = findViewById(R.id.secret_space_activity_send_text_view);
        sendTextView.setTypeface(Theme.BUTTON_FONT.typeface);
        sendTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.BUTTON_FONT.size);
        sendTextView.setTextColor(Color.WHITE);

        final View cancelView = findViewById(R.id.secret_space_activity_cancel_view);
        cancelView.setOnClickListener(new SecretSpaceClickListener(this, (byte) 1));
        layoutParams = cancelView.getLayoutParams();
        layoutParams.height = Theme.FIELD_HEIGHT;

        shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRound, null, null));
        shapeDrawable.getPaint().setColor(Theme.CANCEL_COLOR);
        cancelView.setBackground(shapeDrawable);

        final TextView cancelTextView = findViewById(R.id.secret_space_activity_cancel_text_view);
        cancelTextView.setTypeface(Theme.BUTTON_FONT.typeface);
        cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.BUTTON_FONT.size);
        cancelTextView.setTextColor(Color.WHITE);

        final View closeView = findViewById(R.id.secret_space_activity_close_view);
        closeView.setOnClickListener(new SecretSpaceClickListener(this, (byte) 2));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Paired with the service created in onCreate.
        service.reset();
    }

    //
    // Interface Method
    //

    @Override
    public final void finish() {
        super.finish();
        // Called right after finish, passing 0 for both animations so the popup closes with no
        // exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onSpaceListLoaded(List spaces) {

        // Cleared first, so an empty list leaves no space from an earlier load.
        space = null;
        if (!spaces.isEmpty()) {
            space = (Space) spaces.get(0);

        }
    }

    @Override
    public final void onEvent(Space space) {

        // Finishes whatever space the event carries.
        finish();
    }
}

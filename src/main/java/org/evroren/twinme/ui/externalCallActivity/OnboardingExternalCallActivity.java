package org.evroren.twinme.ui.externalCallActivity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.spaces.OnboardingSpaceActivity;

import unnamed.AnimatedPanelActivity;
import unnamed.ColorHelper;
import unnamed.DotsAdapter;
import unnamed.DotsScrollListener;
import unnamed.DrawableUtils;
import unnamed.GlobalLayoutDispatcher;
import unnamed.OnboardingExternalCallClickListener;
import unnamed.OnboardingPage;
import unnamed.OnboardingPageAdapter;
import unnamed.Theme;

/**
 * Bottom panel that presents the external calls in horizontally paged steps with a matching row
 * of dots; the last page goes on to create an external call.
 */
public class OnboardingExternalCallActivity extends AnimatedPanelActivity {
    public static final int DEFAULT_FLAGS = 0;

    public OnboardingPageAdapter adapter;
    /** Where the onboarding remembers that it is not to be shown again. */
    public TwinmeApplicationImpl uiState;
    public boolean showFirstPart = true;
    /** Opened from the side menu: the create button only closes the panel. */
    public boolean closeRequested;

    //
    // Override Activity methods
    //

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // setUpViews uses these fields, so they are read before super.onCreate.
        closeRequested = getIntent().getBooleanExtra("org.evroren.device.android.twinme.FromSideMenu", false);
        showFirstPart = getIntent().getBooleanExtra("org.evroren.device.android.twinme.ShowFirstPartOnboarding", true);
        uiState = TwinmeApplicationImpl.getApplication(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void setUpViews() {

        final int backgroundColorAlpha = Theme.OVERLAY_COLOR;

        setBarColors(ColorHelper.compositeColors(backgroundColorAlpha, Theme.TOOLBAR_COLOR), ColorHelper.compositeColors(backgroundColorAlpha, Theme.NAVIGATION_BAR_COLOR));

        setContentView(R.layout.onboarding_external_call_activity);

        setBackgroundColorValue(Color.TRANSPARENT);

        applyInsetsPadding(R.id.onboarding_external_call_activity_layout, -1, R.id.onboarding_external_call_activity_action_view, 0, true);

        this.overlayView = findViewById(R.id.onboarding_external_call_activity_overlay_view);
        this.panelView = findViewById(R.id.onboarding_external_call_activity_action_view);

        // The overlay starts fully transparent, and the panel below the visible screen. A tap on
        // the overlay closes the onboarding.
        this.overlayView.setBackgroundColor(backgroundColorAlpha);
        this.overlayView.setAlpha(0.0f);
        this.overlayView.setOnClickListener(new OnboardingExternalCallClickListener(this, (byte) 0));
        this.panelView.setY(Theme.DISPLAY_HEIGHT);

        // Only the two top corners are rounded, by 40 dp.
        final float radiusView = 40 * Resources.getSystem().getDisplayMetrics().density;
        float[] outerRound = new float[]{radiusView, radiusView, radiusView, radiusView, 0.0f, 0.0f, 0.0f, 0.0f};
        final ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRound, null, null));
        shapeDrawable.getPaint().setColor(Theme.POPUP_BACKGROUND_COLOR);
        this.panelView.setBackground(shapeDrawable);

        final android.view.View slideMarkView = findViewById(R.id.onboarding_external_call_activity_slide_mark_view);
        ViewGroup.LayoutParams layoutParams = slideMarkView.getLayoutParams();
        layoutParams.width = Theme.SLIDE_MARK_WIDTH;
        layoutParams.height = Theme.SLIDE_MARK_HEIGHT;
        final GradientDrawable gradientDrawable = DrawableUtils.newGradientDrawable();
        DrawableUtils.setColor(0xf4, 0xf4, 0xf4, gradientDrawable, 0);
        slideMarkView.setBackground(gradientDrawable);
        layoutParams = DrawableUtils.setCornerRadius(Theme.SLIDE_MARK_HEIGHT / 2.0f, Resources.getSystem().getDisplayMetrics().density, gradientDrawable, slideMarkView);
        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = Theme.SLIDE_MARK_TOP_MARGIN;

        final TextView pageTitleView = findViewById(R.id.onboarding_external_call_activity_title);
        Theme.setFont(pageTitleView, Theme.TITLE_FONT);
        pageTitleView.setTextColor(Theme.TEXT_COLOR);
        pageTitleView.setText(R.string.premium_services_view_click_to_call_title);

        this.adapter = new OnboardingPageAdapter(this, showFirstPart, !closeRequested);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        this.recyclerView = findViewById(R.id.onboarding_external_call_activity_recycler_view);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setItemAnimator(null);

        final PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(this.recyclerView);
        this.recyclerView.addOnScrollListener(new DotsScrollListener(this, pagerSnapHelper, layoutManager, (byte) 1));

        final int itemCount = this.adapter.getItemCount();
        final RecyclerView dotsView = findViewById(R.id.onboarding_external_call_activity_dots_view);
        this.controller = new DotsAdapter(itemCount, getLayoutInflater());
        dotsView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        dotsView.setAdapter(this.controller);
        dotsView.setItemAnimator(null);
        dotsView.getLayoutParams().width = itemCount * Theme.DOT_SIZE;

        // The pager is as tall as the longest page's message plus the image and buttons, capped by
        // the space left under the title and the dots.
        float height = 0;
        for (OnboardingPage page : this.adapter.pages) {
            height = Math.max(height, OnboardingSpaceActivity.measureTextHeight(page.messageText) + 562 * Theme.HEIGHT_RATIO);
        }
        final float availableHeight = Theme.DISPLAY_HEIGHT - (148 * Theme.HEIGHT_RATIO) - pageTitleView.getLineHeight() - Theme.DOT_SIZE;
        this.recyclerView.getLayoutParams().height = (int) Math.min(height, availableHeight);

        this.panelView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte) 22));
    }

    /**
     * Slides the panel down; the activity finishes at the end of the animation.
     */
    public void closeOnboarding() {

        slideIn();
    }

    /**
     * Goes on to the templates to create an external call from; this screen finishes, so Back does
     * not return here.
     */
    public void continueOnboarding() {

        Intent intent = new Intent();
        intent.setClass(this, TemplateExternalCallActivity.class);
        startActivity(intent);
        finish();
    }
}

/*
 * Shows onboarding pages in a panel with rounded top corners over a dimmed overlay. The panel
 * starts below the screen. A horizontal, page-snapping list holds the pages, and a row of dots
 * beside it has 3 dots, or 2 when showFirstPart is false. The list height is the tallest measured
 * page text plus a fixed allowance for that page, capped by the space left on screen. A
 * global-layout listener is attached to the panel once the layout is sized. Closing goes through
 * slideIn.
 */
package org.evroren.twinme.ui.spaces;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import unnamed.AnimatedPanelActivity;
import unnamed.DotsAdapter;
import unnamed.DotsScrollListener;
import unnamed.DrawableUtils;
import unnamed.GlobalLayoutDispatcher;
import unnamed.OnboardingAdapter;
import unnamed.OnboardingSpaceClickListener;
import unnamed.Theme;
import androidx.recyclerview.widget.PagerSnapHelper;
import unnamed.ColorHelper;

public class OnboardingSpaceActivity extends AnimatedPanelActivity {
    public static final int DEFAULT_UNUSED = 0;

    public OnboardingAdapter adapter;
    /**
     * Sets the dot count: 3 when true, 2 when false.
     */
    public boolean showFirstPart = true;
    /**
     * Passed to the adapter; it also picks which extra height the third page gets.
     */
    public boolean fromSideMenu = true;

    //
    // Override Activity methods
    //

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // The value is read but not used.
        getIntent().getBooleanExtra("org.evroren.device.android.twinme.ShowCreateSpace", true);
        // Assigned before super.onCreate, so they are set before setUpViews reads them.
        fromSideMenu = getIntent().getBooleanExtra("org.evroren.device.android.twinme.FromSideMenu", false);
        showFirstPart = getIntent().getBooleanExtra("org.evroren.device.android.twinme.ShowFirstPartOnboarding", true);

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void setUpViews() {

        // The overlay color is blended over the toolbar and navigation bar colors, so the bars
        // match the dimmed overlay drawn behind the panel.
        final int backgroundColorAlpha = Theme.OVERLAY_COLOR;

        setBarColors(ColorHelper.compositeColors(backgroundColorAlpha, Theme.TOOLBAR_COLOR), ColorHelper.compositeColors(backgroundColorAlpha, Theme.NAVIGATION_BAR_COLOR));

        setContentView(R.layout.onboarding_space_activity);

        setBackgroundColorValue(Color.TRANSPARENT);

        applyInsetsPadding(R.id.onboarding_space_activity_layout, -1, R.id.onboarding_space_activity_action_view, 0, true);

        this.overlayView = this.findViewById(R.id.onboarding_space_activity_overlay_view);
        this.panelView = this.findViewById(R.id.onboarding_space_activity_action_view);
        final View slideMarkView = findViewById(R.id.onboarding_space_activity_slide_mark_view);

        this.overlayView.setBackgroundColor(backgroundColorAlpha);
        // The overlay starts fully transparent and the panel starts placed at the display height,
        // just below the visible area.
        this.overlayView.setAlpha(0.0f);
        this.overlayView.setOnClickListener(new OnboardingSpaceClickListener(this, (byte) 0));

        this.panelView.setY(Theme.DISPLAY_HEIGHT);

        // 40 dp in pixels; only the first four radii, the top-left and top-right pairs, are
        // non-zero, so only the top corners are rounded.
        final float radiusView = 40 * Resources.getSystem().getDisplayMetrics().density;
        float[] outerRound = new float[]{radiusView, radiusView, radiusView, radiusView, 0.0f, 0.0f, 0.0f, 0.0f};

        final ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRound, null, null));
        shapeDrawable.getPaint().setColor(Theme.POPUP_BACKGROUND_COLOR);
        this.panelView.setBackground(shapeDrawable);

        ViewGroup.LayoutParams layoutParams = slideMarkView.getLayoutParams();
        layoutParams.width = Theme.SLIDE_MARK_WIDTH;
        layoutParams.height = Theme.SLIDE_MARK_HEIGHT;

        final GradientDrawable gradientDrawable = DrawableUtils.newGradientDrawable();
        DrawableUtils.setColor(0xf4, 0xf4, 0xf4, gradientDrawable, 0);
        slideMarkView.setBackground(gradientDrawable);

        final float dpmark = Theme.SLIDE_MARK_HEIGHT / 2.0f;
        final float density = Resources.getSystem().getDisplayMetrics().density;

        layoutParams = DrawableUtils.setCornerRadius(dpmark, density, gradientDrawable, slideMarkView);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        marginLayoutParams.topMargin = Theme.SLIDE_MARK_TOP_MARGIN;

        final TextView pageTitleView = this.findViewById(R.id.onboarding_space_activity_title);

        Theme.setFont(pageTitleView, Theme.TITLE_FONT);
        pageTitleView.setTextColor(Theme.TEXT_COLOR);
        layoutParams = pageTitleView.getLayoutParams();
        marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        // 40 scaled units, e.g. 40 px when HEIGHT_RATIO is 1.
        marginLayoutParams.topMargin = (int)(40 * Theme.HEIGHT_RATIO);

        this.adapter = new OnboardingAdapter(this, fromSideMenu);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        this.recyclerView = findViewById(R.id.onboarding_space_activity_recycler_view);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setItemAnimator(null);

        // Makes a horizontal fling settle on exactly one page; the scroll listener gets the same
        // helper and layout manager.
        final PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(this.recyclerView);

        this.recyclerView.addOnScrollListener(new DotsScrollListener(this, pagerSnapHelper, layoutManager, (byte) 1));

        // The dots view is sized to fit exactly, e.g. 3 pages give a width of 3 * DOT_SIZE.
        final int itemCount = showFirstPart ? 3 : 2;

        final RecyclerView dotsView = findViewById(R.id.onboarding_space_activity_dots_view);
        this.controller = new DotsAdapter(itemCount, getLayoutInflater());
        dotsView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        dotsView.setAdapter(this.controller);
        dotsView.setItemAnimator(null);

        layoutParams = dotsView.getLayoutParams();
        layoutParams.width = itemCount * Theme.DOT_SIZE;
        dotsView.setLayoutParams(layoutParams);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) dotsView.getLayoutParams();
        marginLayoutParams.topMargin = Theme.DOTS_MARGIN;
        marginLayoutParams.bottomMargin = Theme.DOTS_MARGIN;

        // Screen height minus 148 scaled units and one title line; viewHeight also leaves room for
        // one dot.
        final float availableHeight = Theme.DISPLAY_HEIGHT - (148 * Theme.HEIGHT_RATIO) - pageTitleView.getLineHeight();
        final float viewHeight = availableHeight - Theme.DOT_SIZE;

        // Fixed extra heights added to each page's measured text, all scaled by HEIGHT_RATIO.
        final float heightEmptySpace = 524 * Theme.HEIGHT_RATIO;
        final float heightMessage = 380 * Theme.HEIGHT_RATIO;
        final float heightMessageCallPermission = 562 * Theme.HEIGHT_RATIO;
        final float heightMessageCalls = 442 * Theme.HEIGHT_RATIO;

        final String messageSpace = getString(R.string.spaces_view_message);
        final String messageCallPermission = getString(R.string.create_space_view_onboarding_message_part_1) + "\n\n" + getString(R.string.create_space_view_onboarding_message_part_2) + "\n\n" + getString(R.string.create_space_view_onboarding_message_part_3);
        final String messageCall = getString(R.string.create_space_view_onboarding_message_part_4) + "\n\n" + getString(R.string.create_space_view_onboarding_message_part_5) + "\n\n" + getString(R.string.create_space_view_onboarding_message_part_6) + "\n\n" + getString(R.string.create_space_view_onboarding_message_part_7) + "\n\n" + getString(R.string.create_space_view_onboarding_message_part_8);

        final float textHeight1 = measureTextHeight(messageSpace) + heightEmptySpace;
        final float textHeight2 = measureTextHeight(messageCallPermission) + heightMessage;
        // From the side menu the third page gets 442 scaled units, otherwise 562.
        final float textHeight3 = measureTextHeight(messageCall) + (fromSideMenu ? heightMessageCalls : heightMessageCallPermission);

        final float minHeight = Math.max(Math.max(textHeight1, textHeight2), textHeight3);

        // The list takes the tallest page but never more than viewHeight; e.g. with HEIGHT_RATIO 1
        // and texts of 200, 300 and 250 px from the side menu, the totals are 724, 680 and 692, so
        // 724 is used unless viewHeight is smaller.
        final float height = minHeight > viewHeight ? viewHeight : minHeight;

        ViewTreeObserver viewTreeObserver = this.panelView.getViewTreeObserver();

        // Set before the layout pass, so the listener added next sees the final height.
        this.recyclerView.getLayoutParams().height = (int)(height);

        viewTreeObserver.addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte) 23));
    }

    //
    // Helper Methods
    //

    public static float measureTextHeight(String text) {

        // A null text counts as zero height, so it adds nothing to the maximum.
        if (text == null) {
            return 0.0f;
        }

        final TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(Theme.MESSAGE_FONT.size);
        textPaint.setTypeface(Theme.MESSAGE_FONT.typeface);
        // Laid out like page text: message font, display width minus both text margins, line
        // spacing 1.0 with no extra, and no font padding.
        StaticLayout layout = new StaticLayout(text, textPaint, Theme.DISPLAY_WIDTH - (Theme.TEXT_MARGIN * 2), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        return layout.getHeight();
    }

    /**
     * Slides the panel down; the activity finishes at the end of the animation.
     */
    public void closeOnboarding() {

        slideIn();
    }
}

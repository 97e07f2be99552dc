/*
 * Builds a welcome help screen: a horizontally swiped pager of three illustrated steps, with page
 * dots under it, inside a bottom panel that has rounded top corners and sits over a fading
 * overlay. setUpViews colours the system bars and picks light or dark illustrations from the app
 * theme setting and the system night mode. It then sizes the pager to fit the tallest step's
 * measured text, capped so it fits on the screen. The steps list feeds both the page adapter and
 * the dot count. Scroll events and panel layout events are passed to DotsScrollListener and
 * ViewLayoutListener, each given this activity.
 */
package org.evroren.twinme.ui.welcomeActivity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;

import unnamed.AppSettings;
import unnamed.ColorUtils;
import unnamed.DotsAdapter;
import unnamed.DotsScrollListener;
import unnamed.DrawableUtils;
import unnamed.OnboardingActivityBase;
import androidx.recyclerview.widget.PagerSnapHelper;
import unnamed.RowClickListener;
import unnamed.StepAdapter;
import unnamed.StepItem;
import unnamed.Theme;
import unnamed.ViewLayoutListener;

public class WelcomeHelpActivity extends OnboardingActivityBase {

    /**
     * Step value handed to setBackgroundColorValue before any step is shown.
     */
    public static final int NO_STEP = 0;

    @Override
    public final void setUpViews() {

        final var backgroundColor = Theme.backgroundColor;
        final var topBorderColor = ColorUtils.compositeOver(backgroundColor, Theme.topColor);
        final var bottomBorderColor = ColorUtils.compositeOver(backgroundColor, Theme.bottomColor);
        setBarColors(topBorderColor, bottomBorderColor);

        setContentView(R.layout.welcome_help_activity);

        setBackgroundColorValue(NO_STEP);
        applyInsetsPadding(
                R.id.welcome_help_activity_layout,
                -1,
                R.id.welcome_help_activity_action_view,
                0,
                true
        );

        // These go into fields declared outside this method rather than locals, so code beyond
        // setUpViews can reach the overlay and panel later.
        overlayView = findViewById(R.id.welcome_help_activity_overlay_view);
        panelView = findViewById(R.id.welcome_help_activity_action_view);
        final var markView = findViewById(R.id.welcome_help_activity_slide_mark_view);

        overlayView.setBackgroundColor(backgroundColor);
        // The overlay starts fully transparent (alpha 0) in the background colour, and its taps
        // are routed through RowClickListener back to this activity.
        overlayView.setAlpha(0.0f);
        overlayView.setOnClickListener(new RowClickListener(this, (byte) 10));

        // A y of the full screen height places the panel's top edge at the bottom of the screen,
        // so it starts out of view.
        panelView.setY(Theme.screenHeight);
        // 40 dp is converted to pixels with the system display density; for example, at density
        // 3.0 the radius is 120 px.
        final var panelCornerRadius = 40.0f * Resources.getSystem().getDisplayMetrics().density;
        // RoundRectShape takes one x/y radius pair per corner, in the order top-left, top-right,
        // bottom-right, bottom-left, so only the two top corners are rounded.
        final var radiiValues = new float[]{
                panelCornerRadius, panelCornerRadius,
                panelCornerRadius, panelCornerRadius,
                0.0f, 0.0f,
                0.0f, 0.0f,
        };
        // Null inset and inner radii give a solid shape with no hole cut out.
        final var shape = new RoundRectShape(radiiValues, null, null);
        final var backgroundDrawable = new ShapeDrawable(shape);
        backgroundDrawable.getPaint().setColor(Theme.actionColor);
        panelView.setBackground(backgroundDrawable);

        ViewGroup.LayoutParams markLayoutParams = markView.getLayoutParams();
        markLayoutParams.width = Theme.slideMarkWidth;
        markLayoutParams.height = Theme.slideMarkHeight;

        final var markBackground = DrawableUtils.newGradientDrawable();
        DrawableUtils.setColor(244, 244, 244, markBackground, 0);
        markView.setBackground(markBackground);

        // A radius of half the mark's height rounds its ends fully; for example, a height of 6 px
        // gives a 3 px radius.
        var markLayoutParams2 = (ViewGroup.MarginLayoutParams) DrawableUtils.setCornerRadius(
                Theme.slideMarkHeight / 2.0f,
                Resources.getSystem().getDisplayMetrics().density,
                markBackground,
                markView
        );
        markLayoutParams2.topMargin = Theme.slideMarkTopMargin;


        final var logoView = (ImageView) findViewById(R.id.welcome_help_activity_logo);
        final var lp2 = logoView.getLayoutParams();
        // Height and width are scaled separately, so the logo is square only when both scales
        // match; for example, scale 1.5 and widthScale 1.2 give 102 × 81 px, because the int cast
        // truncates 81.6.
        lp2.height = (int) (Theme.scale * 68.0f);
        lp2.width = (int) (Theme.widthScale * 68.0f);
        ((ViewGroup.MarginLayoutParams) logoView.getLayoutParams()).topMargin = (int) (40.0f * Theme.scale);

        final var uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        final var themeMode = AppSettings.themeMode.getMode();
        // Dark illustrations are used when the app setting is dark, or when it follows the system
        // and the system night bit is set; every other combination gives the light set.
        final var isDark = (uiMode == Configuration.UI_MODE_NIGHT_YES && themeMode == Theme.DISPLAY_MODE_SYSTEM) || themeMode == Theme.DISPLAY_MODE_DARK;


        // List order is page order, and each step pairs a message with its illustration.
        final var step = new StepItem(getString(R.string.welcome_view_step1_message), isDark ? R.drawable.welcome_status_view_illustration_1_63_dark : R.drawable.welcome_status_view_illustration_1_63);
        steps.add(step);
        steps.add(new StepItem(getString(R.string.welcome_view_step2_message), isDark ? R.drawable.welcome_status_view_illustration_2_63_dark : R.drawable.welcome_status_view_illustration_2_63));
        steps.add(new StepItem(getString(R.string.welcome_view_step3_message), isDark ? R.drawable.welcome_status_view_illustration_3_63_dark : R.drawable.welcome_status_view_illustration_3_63));

        final var stepsAdapter = new StepAdapter(this, steps, (byte) 1);
        final var linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        recyclerView = (RecyclerView) findViewById(R.id.welcome_help_activity_recycler_view);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(stepsAdapter);
        recyclerView.setItemAnimator(null);
        ((ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams()).topMargin = (int) (40.0f * Theme.scale);

        // Makes the horizontal list settle on one step at a time after a drag or fling, like a
        // pager.
        final var snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        final var dotsView = (RecyclerView) findViewById(R.id.welcome_help_activity_dots_view);
        // The dot count is read only after all three steps are added; built any earlier, the
        // adapter would get a smaller count.
        controller = new DotsAdapter(steps.size(), getLayoutInflater());
        dotsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        dotsView.setAdapter(controller);
        dotsView.setItemAnimator(null);

        // Example: screenHeight 2000, scale 2 and dotSize 24 give 2000 − 512 − 24 = 1464 px as the
        // cap.
        final var maxContentHeight = Theme.screenHeight - 256.0f * Theme.scale - Theme.dotSize;
        // Text wraps within the screen width less the side margin on both sides.
        final var infoWidth = Theme.screenWidth - (Theme.sideMargin * 2);

        final var defaultContentHeight = 662.0f * Theme.scale;
        // Tallest step: the fixed content plus the height of its wrapped description text.
        float actualContentHeight = 0.0f;
        // Each description is measured with a fresh TextPaint in the step text size and typeface,
        // with line spacing multiplier 1, no extra spacing and no font padding; null text counts
        // as 0. For example, three 40 px lines give 120 + 662 × 2 = 1444 px.
        for (Object item : steps) {
            // The list is raw, so each item is cast; anything other than a StepItem throws
            // ClassCastException here.
            final var stepItem = (StepItem) item;
            final float descriptionHeight;
            if (stepItem.text == null) {
                descriptionHeight = 0.0f;
            } else {
                final var textPaint = new TextPaint();
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(Theme.stepText.size);
                textPaint.setTypeface(Theme.stepText.typeface);
                final var layout = new StaticLayout(stepItem.text, textPaint, infoWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                descriptionHeight = layout.getHeight();
            }
            final var contentHeight = descriptionHeight + defaultContentHeight;
            if (contentHeight > actualContentHeight) {
                actualContentHeight = contentHeight;
            }
        }
        // Clamped to the cap, then truncated to int; for example, 1444 against 1464 stays 1444,
        // while 1500 becomes 1464.
        final var recyclerViewHeight = actualContentHeight > maxContentHeight ? maxContentHeight : actualContentHeight;
        recyclerView.getLayoutParams().height = (int) recyclerViewHeight;

        final var dotsLayoutParams = dotsView.getLayoutParams();
        // The row is exactly as wide as its dots, for example 3 × 24 = 72 px; setLayoutParams
        // applies the change.
        dotsLayoutParams.width = steps.size() * Theme.dotSize;
        dotsView.setLayoutParams(dotsLayoutParams);
        final var lp = (ViewGroup.MarginLayoutParams) dotsView.getLayoutParams();
        // The same margin is used above and below the dots.
        lp.topMargin = lp.bottomMargin = Theme.dotsMargin;

        recyclerView.addOnScrollListener(new DotsScrollListener(this, snapHelper, linearLayoutManager, (byte) 6));
        // A global layout listener fires after layout passes of the panel's view tree, so
        // ViewLayoutListener runs once sizes have been measured.
        panelView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this));
    }

    /**
     * Raw list holding StepItem objects in page order. Only setUpViews fills it, and its size sets
     * both the dot count and the width of the dots row.
     */
    public final ArrayList steps = new ArrayList<>();

}

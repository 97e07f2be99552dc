/*
 * Shows premium feature pages in a vertical list that snaps one page at a time, with a column of
 * dots beside it. It opens on the page whose title matches the feature named in the launch intent.
 * Four boolean intent extras are read once in onCreate. informationOnly hides the bottom upgrade
 * area, and fromSideMenu hides the "do not show" link. A button in the bottom area, the link, a
 * close button and the back key each hand off to a listener built with this activity and a small
 * code. Sizes are scaled by Theme's width and height ratios.
 */
package org.evroren.twinme.ui.premiumServicesActivity;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;

import unnamed.BackPressedListener;
import unnamed.BaseCallActivity;
import unnamed.DotsAdapter;
import unnamed.DotsScrollListener;
import unnamed.DrawableUtils;
import unnamed.Logger2;
import unnamed.PremiumServiceContent;
import unnamed.PremiumServicesClickListener;
import unnamed.StringUtils;
import unnamed.Theme;
import androidx.recyclerview.widget.PagerSnapHelper;

//
// Class: PremiumServicesActivity
//

public class PremiumServicesActivity extends BaseCallActivity {

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Holds the pages in display order; the dots adapter and dots column size are taken from its
     * length.
     */
    public final ArrayList services2 = new ArrayList<>();

    public DotsAdapter dotsAdapter;

    public boolean hasConversations;
    public boolean upgradeFromSplashscreen;
    public boolean fromSideMenu;
    public boolean informationOnly;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Each extra defaults to false when the launcher omits it.
        hasConversations = getIntent().getBooleanExtra("org.evroren.device.android.twinme.HasConversations", false);
        upgradeFromSplashscreen = getIntent().getBooleanExtra("org.evroren.device.android.twinme.UpgradeFromSplashscreen", false);
        fromSideMenu = getIntent().getBooleanExtra("org.evroren.device.android.twinme.FromSideMenu", false);
        informationOnly = getIntent().getBooleanExtra("org.evroren.twinme.premium.INFORMATION_ONLY", false);

        setContentView(R.layout.premium_services_activity);

        applyStatusBarColor(Color.BLACK);

        Window w = getWindow();
        setNavigationBar(Color.BLACK);
        // Clearing the translucent status flag and requesting system bar backgrounds lets the
        // black status and navigation colors set above be drawn.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        applyInsetsPadding(R.id.premium_services_activity_layout, R.id.premium_services_activity_list_view, -1, Color.BLACK, true);
        // The list is emptied first so it holds exactly the six pages added below.
        services2.clear();

        // The number passed to each constructor selects that page's content, and pages appear in
        // the order they are added.
        PremiumServiceContent premiumServiceContent = new PremiumServiceContent(this, 3);
        services2.add(premiumServiceContent);

        premiumServiceContent = new PremiumServiceContent(this, 5);
        services2.add(premiumServiceContent);

        premiumServiceContent = new PremiumServiceContent(this, 6);
        services2.add(premiumServiceContent);

        premiumServiceContent = new PremiumServiceContent(this, 1);
        services2.add(premiumServiceContent);

        premiumServiceContent = new PremiumServiceContent(this, 2);
        services2.add(premiumServiceContent);

        premiumServiceContent = new PremiumServiceContent(this, 7);
        services2.add(premiumServiceContent);

        Logger2 adapter = new Logger2(this, services2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
        RecyclerView recyclerView = findViewById(R.id.premium_services_activity_list_view);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        // The page of the feature asked for shows first; a feature that has no page leaves the first.
        String feature = new PremiumServiceContent(this, getIntent().getIntExtra("org.evroren.device.android.twinme.Feature", 0)).title;
        // Titles are compared, not numbers, because the requested page is rebuilt from the
        // intent's feature value (0 if absent). The loop does not stop at a match, so with
        // duplicate titles the last one wins. For example, a title matching the fourth page
        // scrolls to position 3.
        for (int i = 0; i < services2.size(); i++) {
            if (feature != null && feature.equals(((PremiumServiceContent) services2.get(i)).title)) {
                linearLayoutManager.scrollToPosition(i);
            }
        }

        // The snap helper settles scrolling on whole pages, and the scroll listener gets it
        // together with the layout manager.
        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new DotsScrollListener(this, helper, linearLayoutManager, (byte) 2));

        RecyclerView dotsView = findViewById(R.id.premium_services_activity_dots_view);
        dotsAdapter = new DotsAdapter(services2.size(), getLayoutInflater());
        dotsView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        dotsView.setAdapter(dotsAdapter);
        dotsView.setItemAnimator(null);

        ViewGroup.LayoutParams layoutParams = dotsView.getLayoutParams();
        layoutParams.width = Theme.dotSize;
        // The dots column is one dot wide and one dot tall per page; six pages make it six dot
        // sizes high.
        layoutParams.height = Theme.dotSize * services2.size();
        dotsView.setLayoutParams(layoutParams);

        View bottomView = findViewById(R.id.premium_services_activity_bottom_view);
        // Only visibility changes when informationOnly is set; the sizing and background below are
        // still applied to the hidden view.
        if (informationOnly) {
            bottomView.setVisibility(View.GONE);
        }

        layoutParams = bottomView.getLayoutParams();
        // The 188-unit design height is scaled by the height ratio; a ratio of 0.5 gives 94 px.
        layoutParams.height = (int) (188f * Theme.heightRatio);

        GradientDrawable shape = DrawableUtils.newGradientDrawable();
        shape.setColors(new int[]{Theme.gradientStartColor, Theme.gradientEndColor});
        shape.setShape(GradientDrawable.RECTANGLE);

        bottomView.setBackground(shape);

        View updateView = findViewById(R.id.premium_services_activity_update_view);
        updateView.setOnClickListener(new PremiumServicesClickListener(this, (byte) 0));

        // 11 dp is converted to pixels by the display density; a density of 2 gives a radius of 22
        // px.
        float cornerRadius = 11f * Resources.getSystem().getDisplayMetrics().density;
        // RoundRectShape takes an x and a y radius for each of the four corners, hence eight equal
        // values.
        float[] outerRadius = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};

        // Passing null for the inset and inner radii makes a filled rounded rectangle with no
        // hole.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        // The layout params returned here are then resized for the upgrade button.
        layoutParams = StringUtils.applyBackground(shapeDrawable.getPaint(), Theme.accentColor, updateView, shapeDrawable);
        layoutParams.width = (int) (DrawableUtils.widthMinusMargins(Theme.heightRatio, 56f, 2f, Theme.displayWidth));
        layoutParams.height = (int) (82f * Theme.heightRatio);

        TextView updateTitleView = findViewById(R.id.premium_services_activity_update_title_view);
        Theme.applyFont(updateTitleView, Theme.buttonFont);
        updateTitleView.setTextColor(Color.WHITE);

        View doNotShowView = findViewById(R.id.premium_services_activity_do_not_show_view);
        doNotShowView.setOnClickListener(new PremiumServicesClickListener(this, (byte) 1));

        if (fromSideMenu) {
            doNotShowView.setVisibility(View.GONE);
        }

        layoutParams = doNotShowView.getLayoutParams();
        layoutParams.height = (int) (68f * Theme.heightRatio);

        // This is the same params object as above, so it holds both the height and the top margin;
        // the cast requires the parent layout to use margin params.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) doNotShowView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (16f * Theme.heightRatio);

        TextView doNotShowTitleView = findViewById(R.id.premium_services_activity_do_not_show_title_view);
        Theme.applyFont(doNotShowTitleView, Theme.linkFont);
        doNotShowTitleView.setTextColor(Color.WHITE);
        // Combining with OR adds underlining while keeping the view's existing paint flags.
        doNotShowTitleView.setPaintFlags(doNotShowTitleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        View closeView = findViewById(R.id.premium_services_activity_close_view);
        closeView.setOnClickListener(new PremiumServicesClickListener(this, (byte) 2));

        layoutParams = closeView.getLayoutParams();
        layoutParams.width = (int) (100f * Theme.widthRatio);
        layoutParams.height = (int) (100f * Theme.heightRatio);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) closeView.getLayoutParams();
        // The close button's size and right margin are scaled by the width ratio, except its
        // height, which uses the height ratio.
        marginLayoutParams.rightMargin = (int) (40f * Theme.widthRatio);

        ImageView closeImageView = findViewById(R.id.premium_services_activity_close_image_view);
        closeImageView.setColorFilter(Theme.iconColor);

        // Back presses go to this listener, which is tied to the activity's lifecycle, instead of
        // simply finishing.
        getOnBackPressedDispatcher().addCallback(this, new BackPressedListener(this, (byte) 6));
    }

    /**
     * With an empty body and no super call, any focus handling in the base class is skipped on
     * this screen.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {

    }
}

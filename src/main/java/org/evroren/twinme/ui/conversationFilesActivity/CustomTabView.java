/*
 * A horizontal tab strip. The attributed constructor inflates its layout into this view, sizes the
 * tab container from the design height ratio and gives it a fully rounded background. setTabs must
 * run after that constructor, because it looks up views that the constructor inflated. It connects
 * a RecyclerView to a TabAdapter, measures each tab's width once and stores it on the TabItem,
 * then either centres the container or gives it fixed side margins, depending on whether the tabs
 * fit. updateTabStyle restyles the background, border and adapter text colours, and it depends on
 * setTabs having created mTabAdapter.
 */
package org.evroren.twinme.ui.conversationFilesActivity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import mobi.skred.app.R;

import unnamed.BaseCallActivity;
import unnamed.CommonUtils;
import unnamed.TabAdapter;
import unnamed.TabItem;
import unnamed.TaggedCallback;
import unnamed.Theme;
import unnamed.TabSelectedListener;

public class CustomTabView extends RelativeLayout {

    //
    // Fields
    //

    public static final int DEFAULT_TAB_INDEX = 0;

    /**
     * Comes from casting the constructor's Context. Only the attributed constructor sets it, so
     * with the one-argument constructor it stays null.
     */
    public BaseCallActivity mActivity;
    /**
     * The rounded container found in the inflated layout. setTabs resizes its margins and
     * updateTabStyle replaces its background.
     */
    public View mContainerView;

    /**
     * The list last passed to setTabs, held by reference and null until that call. setTabs writes
     * measured widths back into its items.
     */
    @Nullable
    public ArrayList<TabItem> mTabs;
    /**
     * Created in setTabs. updateTabStyle writes its colour fields directly, so it must not run
     * before setTabs.
     */
    public TabAdapter mTabAdapter;

    @Nullable
    public TabSelectedListener mTabSelectedListener;

    //
    // Constructors
    //

    public CustomTabView(Context context) {

        super(context);
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The Context must be a BaseCallActivity, or this cast throws ClassCastException.
        mActivity = (BaseCallActivity) context;

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {

            // While the constructor runs, the view has no parent yet, so the root is null. inflate
            // therefore returns the layout without attaching it, and addView attaches it.
            View view = inflater.inflate(R.layout.conversation_files_activity_custom_tab_view, (ViewGroup) getParent());
            addView(view);

            setBackgroundColor(Theme.BAR_BACKGROUND_COLOR);

            mContainerView = findViewById(R.id.custom_tab_view_container_view);
            // Height in pixels from 70 design units. With a ratio of 2.0 this gives 140.
            int tabHeight = (int)(Theme.DESIGN_HEIGHT_RATIO * 70f);
            mContainerView.getLayoutParams().height = tabHeight;

            final float[] radii = new float[8];
            // Half the tab height, scaled by the system display density. For example, 140 * 0.5 *
            // 2.0 = 140. Filling all eight entries gives the same x and y radius to all four
            // corners.
            final float radius = (tabHeight * 0.5f) * Resources.getSystem().getDisplayMetrics().density;
            Arrays.fill(radii, radius);
            final ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
            shapeDrawable.getPaint().setColor(Theme.TAB_CONTAINER_COLOR);
            mContainerView.setBackground(shapeDrawable);
        }
    }

    //
    // Public methods
    //

    public final void setTabs(@NonNull ArrayList<TabItem> tabs, @NonNull final TabSelectedListener tabSelectedListener) {

        mTabSelectedListener = tabSelectedListener;
        mTabs = tabs;

        TaggedCallback callback = new TaggedCallback(this, (byte) 7);

        mTabAdapter = new TabAdapter(mTabs, mActivity, callback);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

        // This view exists only inside the layout inflated by the attributed constructor.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.custom_tab_view_container_list_view);
        recyclerView.setBackgroundColor(Color.TRANSPARENT);

        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, full rebinds such as the one in updateTabStyle redraw without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(mTabAdapter);

        // Width available for tabs: the display width minus 80 design units. For example, 1080 -
        // 2.0 * 80 = 920.
        float tabViewWidth = Theme.DISPLAY_WIDTH - (Theme.DESIGN_WIDTH_RATIO * 80f);
        float itemsSumWidth = 0;

        for (TabItem tabItem : tabs) {

            String title = tabItem.title;

            float tabWidth = tabItem.width;
            // A zero width means the tab has not been measured yet. A stored non-zero width is
            // reused, so a second setTabs call with the same items skips measuring.
            if (tabWidth == 0) {
                Paint paint = new Paint();
                paint.setTextSize(Theme.TAB_FONT.size);
                paint.setTypeface(Theme.TAB_FONT.typeface);
                paint.setStyle(Paint.Style.STROKE);
                tabWidth = paint.measureText(title);
                // If measureText yields zero, the width falls back to the text's pixel bounds.
                if (tabWidth == 0) {
                    Rect bounds = new Rect();
                    paint.getTextBounds(title, 0, title.length(), bounds);
                    tabWidth = bounds.width();
                }
                // The raw text width goes through CommonUtils.multiplyAdd with the width ratio and
                // the 22 and 2 constants. The result is cached on the item.
                tabWidth = CommonUtils.multiplyAdd(Theme.DESIGN_WIDTH_RATIO, 22f, 2f, tabWidth);
                tabItem.width = tabWidth;
            }
            itemsSumWidth += tabWidth;
        }

        int margin;
        // If the tabs fit, each side margin is half the leftover display width. For example, tabs
        // summing 600 on a 1080 display give margins of 240. Otherwise each side gets 40 design
        // units.
        if (itemsSumWidth < tabViewWidth) {
            margin = (int)((Theme.DISPLAY_WIDTH - itemsSumWidth) * 0.5);
        } else {
            margin = (int)(Theme.DESIGN_WIDTH_RATIO * 40f);
        }

        // This cast assumes the container's parent layout supplies margin-capable layout params.
        ViewGroup.MarginLayoutParams containerViewMarginParams = (ViewGroup.MarginLayoutParams)mContainerView.getLayoutParams();
        containerViewMarginParams.leftMargin = margin;
        containerViewMarginParams.rightMargin = margin;
        containerViewMarginParams.topMargin = (int) (Theme.DESIGN_HEIGHT_RATIO * 40f);
    }

    public final void updateTabStyle(int backgroundColor, int textColor, int textSelectedColor, int strokeActiveColor) {

        // Builds a new background each call, so the constructor's ShapeDrawable is replaced by a
        // GradientDrawable that can carry a stroke.
        setBackgroundColor(backgroundColor);

        int tabHeight = (int)(Theme.DESIGN_HEIGHT_RATIO * 70f);
        final float[] radii = new float[8];
        final float radius = (tabHeight * 0.5f) * Resources.getSystem().getDisplayMetrics().density;
        Arrays.fill(radii, radius);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(radii);
        gradientDrawable.setColor(Theme.TAB_CONTAINER_COLOR);
        gradientDrawable.setCornerRadius(radius);
        // -1 means no border, and any other colour draws a 3-pixel stroke. Opaque white also has
        // the int value -1, so white cannot be requested as a border colour.
        if (strokeActiveColor != -1) {
            gradientDrawable.setStroke(3, strokeActiveColor);
        }
        mContainerView.setBackground(gradientDrawable);

        // notifyDataSetChanged forces every bound tab to rebind, which lets the new colours take
        // effect.
        mTabAdapter.textColor = textColor;
        mTabAdapter.selectedTextColor = textSelectedColor;
        mTabAdapter.notifyDataSetChanged();
    }
}

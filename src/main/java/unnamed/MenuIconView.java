/*
 * Builds a bottom sheet menu: the constructor inflates a layout into the panel and styles an
 * overlay, a rounded action view, a slide mark and a title, setMenuItems fills a vertical list,
 * and getActionViewHeight sums the parts to tell the sliding panel how tall the sheet is. The
 * title's original layout height is saved during setup so setTitleHidden can restore it.
 * setMenuItems must run before the height is computed because that step reads the adapter's item
 * count.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;

/**
 * Menu list with icon view displayed from the bottont.
 */
public abstract class MenuIconView extends SlidingActionPanel {

    public TextView titleView;
    public ActivityHolder adapter;
    private int titleViewLayoutHeight;

    public MenuIconView(Context context) {

        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final int resourceId = getLayoutResourceId();
        // Attaching to this panel before initViews is required, since initViews finds every child
        // by id. getLayoutResourceId runs from the constructor, so a subclass override cannot rely
        // on its own fields yet.
        inflater.inflate(resourceId, this, true);

        initViews();
    }

    public void initViews() {

        overlayView = findViewById(R.id.menu_icon_view_overlay_view);
        overlayView.setBackgroundColor(Theme.overlayColor);
        // The overlay starts fully transparent; clicks on it go to a ViewClickListener of kind 0
        // for this view.
        overlayView.setAlpha(0.0f);
        overlayView.setOnClickListener(new ViewClickListener(this, (byte) 0));

        actionView = findViewById(R.id.menu_icon_view_action_view);
        // The action view starts shifted down by Theme.displayHeight.
        actionView.setY(Theme.displayHeight);

        // Setup action background corner radius (4 top corner).
        float radius = Resources.getSystem().getDisplayMetrics().density * 40.0f;
        // RoundRectShape reads the radii as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two top corners get the 40 dp radius.
        float[] radii = {radius, radius, radius, radius, 0, 0, 0, 0};
        ShapeDrawable rectShapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));

        Paint paint = rectShapeDrawable.getPaint();
        paint.setColor(Theme.popupBackgroundColor);
        actionView.setBackground(rectShapeDrawable);

        View slideMark = findViewById(R.id.menu_icon_view_view_slide_mark_view);
        ViewGroup.LayoutParams layoutParams = slideMark.getLayoutParams();
        layoutParams.width = Theme.slideMarkWidth;
        layoutParams.height = Theme.slideMarkHeight;

        // Draw a rounded grey rectangle for the slide mark.
        GradientDrawable rectangle = DrawableUtils.createGradientDrawable();
        DrawableUtils.applyColor(244, 244, 244, rectangle, 0);
        slideMark.setBackground(rectangle);

        float cornerRadius = Theme.slideMarkHeight / 2.0f;

        ViewGroup.MarginLayoutParams layoutParamsMark = (ViewGroup.MarginLayoutParams) DrawableUtils.applyCornerRadius(cornerRadius, Resources.getSystem().getDisplayMetrics().density, rectangle, slideMark);
        layoutParamsMark.topMargin = Theme.slideMarkTopMargin;

        titleView = findViewById(R.id.menu_icon_view_title_view);
        Theme.applyFont(titleView, Theme.titleFont);
        titleView.setTextColor(Theme.textColor);
        ViewGroup.MarginLayoutParams layoutParamsTitle = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        // Saved before any hiding so setTitleHidden can put the height back.
        titleViewLayoutHeight = layoutParamsTitle.height;
        layoutParamsTitle.topMargin = (int) ((float) 40 * Theme.designHeightRatio);
        layoutParamsTitle.bottomMargin = layoutParamsTitle.topMargin;
        layoutParamsTitle.leftMargin = Theme.horizontalMargin;
        layoutParamsTitle.rightMargin = layoutParamsTitle.leftMargin;
    }

    @Override
    public int getActionViewHeight() {

        //
        // Adapter items.
        //

        int actionHeight = Theme.slideMarkHeight + Theme.slideMarkTopMargin;
        final int rowHeight = Theme.rowHeight;
        actionHeight += (rowHeight * ((ArrayList) this.adapter.items).size());
        int titleViewHeight = this.titleView.getHeight();

        if (titleView.getVisibility() == View.INVISIBLE) {
            titleViewHeight = 0;
        }
        actionHeight += titleViewHeight;
        // Example: slide mark 12 + margin 8 + 3 rows of 50 + title 60 + 80 scaled by a ratio of 1
        // gives 310 before the inset.
        actionHeight += (int) ((float) 80 * Theme.designHeightRatio);
        // The context must be an Activity for this cast; the bottom system bar inset is read only
        // on API 30 and later and is 0 otherwise or when insets are not yet available.
        final Window window = ((Activity) getContext()).getWindow();
        final View decorView = window.getDecorView();
        int inset = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsets insets = decorView.getRootWindowInsets();
            if (insets != null) {
                Insets javaInsets = insets.getInsets(WindowInsets.Type.systemBars());
                inset += ExtractorFactoryAdapter.insetsBottom(javaInsets);
            }
        }
        // The inset becomes bottom padding so rows stay above the system bars, and it is also
        // added to the height.
        actionView.setPadding(0, 0, 0, inset);

        actionHeight += inset;

        return actionHeight;
    }

    public int getLayoutResourceId() {

        return R.layout.menu_icon_view;
    }

    public abstract void onItemSelected(int position);

    /**
     * Showing the title again restores the layout height it had before it was hidden. Clearing both
     * flags makes the panel lay out and open again on the next global layout.
     */
    public final void setTitleHidden(boolean isHidden) {

        if (isHidden) {
            // A hidden title keeps a height of 1 rather than 0, while getActionViewHeight counts
            // an invisible title as 0.
            titleView.getLayoutParams().height = 1;
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.getLayoutParams().height = titleViewLayoutHeight;
            titleView.requestLayout();
            titleView.setVisibility(View.VISIBLE);
        }
        layoutDone = false;
        openDone = false;
        // Request the dialog to see the title view with the new height.
        actionView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte) 1));
    }

    public final void setMenuItems(ArrayList menuItems, BaseCallActivity listener) {

        // The TaskDispatcher of kind 0 links item events back to this view; turning off the item
        // animator makes list updates apply without animation.
        TaskDispatcher itemDispatcher = new TaskDispatcher(this, (byte) 0);
        adapter = new ActivityHolder(listener, menuItems, itemDispatcher);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = findViewById(R.id.menu_icon_view_list_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
    }

    /**
     * A click outside the menu closes it.
     */
    public void handleClick() {
        closeMenu();
    }
}

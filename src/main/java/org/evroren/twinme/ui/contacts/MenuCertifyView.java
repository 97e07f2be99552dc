/*
 * Slides a panel with rounded top corners along the Y axis and reports events to an observer. The
 * panel holds a title and a vertical list of choices. The constructor inflates the layout and
 * styles the panel and title. setActivity then creates the list adapter, and refresh sets the base
 * position and panel height before calling hide. show and hide each run a 300 ms animation of the
 * panel's Y between the base position and the base minus the panel height, guarded by flags that
 * only refresh resets. A list selection calls the observer's first or second option, and the end
 * of show calls onShown.
 */
package org.evroren.twinme.ui.contacts;

import unnamed.Theme;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.TwinmeActivity;

import mobi.skred.app.R;

import java.util.ArrayList;
import java.util.List;

public class MenuCertifyView extends PercentRelativeLayout {

    public interface MenuCertifyObserver {
        void onShown();
        void onFirstOption();
        void onSecondOption();
    }

    /**
     * Created in setActivity. getActionViewHeight reads its item count, so setActivity must run
     * before refresh, show or hide.
     */
    private ContactsMenuAdapter mContactsMenuAdapter;
    /**
     * The Y coordinate both animations measure from. It starts at the display height and each
     * refresh replaces it.
     */
    private int mBaseY = Theme.DISPLAY_HEIGHT;
    private final List<View> mAnimatedViews = new ArrayList<>();
    private View mActionView;
    private TextView mTitleView;
    /**
     * Each flag becomes true only when its own animation ends, and only refresh sets it back to
     * false. After one completed show, a second show does nothing until the next refresh. A call
     * made while an animation is still running starts another one.
     */
    private boolean mHidden = false;
    private boolean mShown = false;
    /**
     * Called without a null check both on a list selection and at the end of show, so setObserver
     * must run before either can happen.
     */
    private MenuCertifyObserver mMenuCertifyObserver;

    public MenuCertifyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A failure while inflating or in initViews is only printed, and the view fields stay
        // unset.
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.contacts_menu_certify_view, null);
            view.setLayoutParams(new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(view);

            initViews();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The height is the fixed margins, plus the title's laid-out height when the title is not
     * GONE, plus one row per adapter item. For example, ROW_HEIGHT 100, 2 items, HEIGHT_RATIO 1
     * and a 60 px title give 80 + 60 + 200 = 340. The title height is read from the current
     * layout, so it is 0 before the title has been measured.
     */
    private int getActionViewHeight() {

        int rowHeight = Theme.ROW_HEIGHT * mContactsMenuAdapter.getItemCount();
        int titleHeight = mTitleView.getHeight();
        // The 80 matches the 40 top and 40 bottom title margins set in initViews. It is added even
        // when the title is GONE.
        int margins = (int) (80f * Theme.HEIGHT_RATIO);

        return  margins + (mTitleView.getVisibility() == GONE ? 0 : titleHeight) + rowHeight;
    }

    //
    // Private Methods
    //

    private void initViews() {

        mActionView = findViewById(R.id.contacts_menu_certify_view_action_view);
        // Parks the panel at the display height until refresh and the animations move it.
        mActionView.setY(Theme.DISPLAY_HEIGHT);
        final float radius = 40f * Resources.getSystem().getDisplayMetrics().density;
        // RoundRectShape takes x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the two top corners are rounded.
        final float[] radii = new float[] {radius, radius, radius, radius, 0, 0, 0, 0};
        final RoundRectShape roundRect = new RoundRectShape(radii, null, null);
        ShapeDrawable border = new ShapeDrawable(roundRect);
        border.getPaint().setColor(Theme.POPUP_BACKGROUND_COLOR);
        mActionView.setBackground(border);

        mTitleView = findViewById(R.id.contacts_menu_certify_view_title_view);
        mTitleView.setTypeface(Theme.TITLE_FONT.typeface);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.TITLE_FONT.size);
        mTitleView.setTextColor(Theme.TEXT_COLOR);
        mTitleView.setText(getResources().getString(R.string.validate_certify_twincode));

        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mTitleView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (40f * Theme.HEIGHT_RATIO);
        marginLayoutParams.bottomMargin = (int) (40f * Theme.HEIGHT_RATIO);
    }

    /**
     * Position 0 maps to the first option, and every other position maps to the second.
     */
    private void onActionSelected(int position) {

        if (position == 0) {

            mMenuCertifyObserver.onFirstOption();

        } else {

            mMenuCertifyObserver.onSecondOption();
        }
    }

    //
    // Public Methods
    //

    public void show() {

        if (mShown) {
            return;
        }

        // Y runs from the base minus the panel height to the base. With base 1000 and height 340,
        // the panel animates from 660 to 1000.
        int y1 = mBaseY - getActionViewHeight();
        int y2 = mBaseY;

        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofFloat(View.Y, y1, y2);

        List<Animator> animatorList = new ArrayList<>();
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mActionView, propertyValuesHolder);
        animator.setDuration(300);
        animatorList.add(animator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorList);
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                mShown = true;

                // onShown fires only when the animation ends, not when show returns.
                mMenuCertifyObserver.onShown();
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    public void hide() {

        if (mHidden) {
            return;
        }

        int y1 = mBaseY;
        // The reverse of show: Y runs from the base to the base minus the panel height, for
        // example from 1000 to 660 with the numbers above. The end only sets mHidden and makes no
        // observer call.
        int y2 = mBaseY - getActionViewHeight();

        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofFloat(View.Y, y1, y2);

        List<Animator> animatorList = new ArrayList<>();
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mActionView, propertyValuesHolder);
        animator.setDuration(300);
        animatorList.add(animator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorList);
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                mHidden = true;
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Resets both flags so show and hide can run again, and resizes the panel for the current
     * title visibility. It then moves the panel back to the display height and calls hide, which
     * animates from the new base.
     */
    public void refresh(boolean titleHidden, int baseYPosition) {

        mBaseY = baseYPosition;
        mHidden = false;
        mShown = false;

        if (titleHidden) {
            mTitleView.setVisibility(GONE);
        } else {
            mTitleView.setVisibility(VISIBLE);
        }

        ViewGroup.LayoutParams layoutParams = mActionView.getLayoutParams();
        // The height is computed after the visibility change, so a GONE title drops out of the
        // sum.
        layoutParams.height = getActionViewHeight();
        mActionView.setLayoutParams(layoutParams);
        mActionView.setY(Theme.DISPLAY_HEIGHT);
        mActionView.invalidate();

        mAnimatedViews.clear();
        mAnimatedViews.add(mActionView);

        hide();
    }

    public void setActivity(TwinmeActivity activity) {

        // List selections go to onActionSelected, which forwards them to the observer.
        ContactsMenuAdapter.SelectionListener selectionListener = this::onActionSelected;
        mContactsMenuAdapter = new ContactsMenuAdapter(activity, selectionListener);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);

        final RecyclerView mRecyclerView = findViewById(R.id.contacts_menu_certify_view_list_recycler_view);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mContactsMenuAdapter);
        // With no item animator, item changes are drawn without the default RecyclerView
        // animations.
        mRecyclerView.setItemAnimator(null);
    }

    public void setObserver(MenuCertifyObserver menuCertifyObserver) {

        mMenuCertifyObserver = menuCertifyObserver;
    }
}

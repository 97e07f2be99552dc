/*
 * Shows a bottom panel that lists annotations and slides up from below the screen and back down.
 * setActivity must run first, because it creates the Logger2 adapter that getActionViewHeight
 * reads to size the panel. updateAnnotations swaps the adapter's items, resizes the panel to fit
 * them, puts it below the display and slides it up by its height from baseY. animateIn runs the
 * opposite motion, from baseY minus the height down to baseY, unless hidden is set.
 */
package org.evroren.twinme.ui.conversationActivity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;

import unnamed.DrawableUtils;
import unnamed.ExtractorFactoryAdapter;
import unnamed.GlobalLayoutDispatcher;
import unnamed.Logger2;
import unnamed.ConversationItemBase;
import unnamed.AnnotationsAnimatorListener;
import unnamed.Theme;

public class AnnotationsView extends RelativeLayout {
    /**
     * The rounded panel that is resized and moved. It stays null if the one-argument constructor
     * was used, since only the XML constructor inflates the layout.
     */
    public View actionView;
    /**
     * Created by setActivity, so it is null until then; the height, animation and update methods
     * all dereference it.
     */
    public Logger2 adapter;
    public ConversationActivity observer;

    public boolean animating = false;
    /**
     * When true, animateIn does nothing; updateAnnotations sets it back to false.
     */
    public boolean hidden = false;

    /**
     * Y reference for both animations: the panel's top is baseY minus its height when raised and
     * baseY when lowered. The default is the display height, just below the screen.
     */
    public int baseY = Theme.DISPLAY_HEIGHT;

    /**
     * Fits as many rows as the display allows minus two, capped by the item count, then adds the
     * scaled top space and the system bar bottom inset. Example with DISPLAY_HEIGHT 2000,
     * HEIGHT_RATIO 1 and ANNOTATION_ITEM_HEIGHT 100: (2000 - 70) / 100 = 19 by integer division,
     * minus 2 gives 17. With 5 items the count becomes 5 and the result is 500 + 70 + bottom
     * inset.
     */
    private int getActionViewHeight() {
        // Unscaled space above the rows; setActivity gives the list the same 70 as its top margin,
        // so the rows sit below it.
        int spaceInset = 70;
        int count = (Theme.DISPLAY_HEIGHT - (int)(spaceInset*Theme.HEIGHT_RATIO))/Theme.ANNOTATION_ITEM_HEIGHT - 2;
        if(((ArrayList) adapter.items).size() < count) {
            count = ((ArrayList) adapter.items).size();
        }

        int bottomInset = 0;
        // The view's context must be an Activity; any other context throws ClassCastException
        // here.
        Activity activity = (Activity)getContext();
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // The bottom inset is read only on API 30 and above and stays 0 on older versions.
        // getRootWindowInsets returns null while the view is not attached, which also leaves it 0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if(windowInsets != null) {
                Insets insets = windowInsets.getInsets(WindowInsets.Type.systemBars());
                bottomInset = ExtractorFactoryAdapter.insetsBottom(insets);
            }
        }

        return count*Theme.ANNOTATION_ITEM_HEIGHT + (int)(spaceInset*Theme.HEIGHT_RATIO) + bottomInset;
    }

    /**
     * Inflates nothing, so actionView stays null and the other methods can't be used on a view
     * built this way.
     */
    public AnnotationsView(Context context) {
        super(context);
    }

    public AnnotationsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.annotations_view,this,true);

        this.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte)4));

        actionView = findViewById(R.id.annotations_action_view);
        // Starts the panel just below the visible display, so it is out of sight until an
        // animation moves it.
        actionView.setY(Theme.DISPLAY_HEIGHT);
        // Uses the system display density, so the radius is 40 dp whatever this context's
        // resources say.
        float dpDensity = Resources.getSystem().getDisplayMetrics().density;
        float cornerRadius = dpDensity * 40;
        // RoundRectShape reads radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the two top corners are rounded.
        float[] corners = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0F, 0.0F, 0.0F, 0.0F};
        RoundRectShape actionRound = new RoundRectShape(corners, null, null);
        ShapeDrawable actionShape = new ShapeDrawable(actionRound);
        actionShape.getPaint().setColor(Theme.POPUP_BACKGROUND_COLOR);
        actionView.setBackground(actionShape);
    }

    /**
     * Static access to the private height computation, with the same precondition that setActivity
     * has run.
     */
    public static int actionViewHeightOf(AnnotationsView view) {
        return view.getActionViewHeight();
    }

    /**
     * Moves the panel from baseY minus its height down to baseY over 300 ms, and returns at once
     * when hidden is true. The height is recomputed from the current items at call time.
     */
    public final void animateIn() {
        if(hidden) {
            return;
        }
        long duration = 300;

        float[] values = {baseY - getActionViewHeight(), baseY};
        PropertyValuesHolder positionProp = PropertyValuesHolder.ofFloat(View.Y, values);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(actionView, positionProp);
        ArrayList<Animator> array = new ArrayList<>();
        // The animator and the empty list go to DrawableUtils.createAnimatorSet, and that same
        // list is what playSequentially then runs.
        AnimatorSet animatorSet = DrawableUtils.createAnimatorSet(animator, duration, array, animator);
        animatorSet.playSequentially(array);
        animatorSet.start();
        // Listener code 1 marks this downward motion; updateAnnotations passes 0 for the upward
        // one.
        animatorSet.addListener(new AnnotationsAnimatorListener(this, (byte)1));
    }

    /**
     * Each call builds a new adapter over an empty list and attaches it, so earlier items are
     * dropped until updateAnnotations runs.
     */
    public void setActivity(ConversationItemBase activity) {
        adapter = new Logger2(activity, new ArrayList());

        int spaceInset = 70;

        LinearLayoutManager layout = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        RecyclerView listView = findViewById(R.id.annotations_list_view);
        listView.setLayoutManager(layout);
        listView.setAdapter(adapter);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        listView.setItemAnimator(null);
        listView.setBackgroundColor(Color.TRANSPARENT);
        ((ViewGroup.MarginLayoutParams)listView.getLayoutParams()).topMargin = (int)(spaceInset*Theme.HEIGHT_RATIO);
    }

    public void setObserver(ConversationActivity observer) {
        this.observer = observer;
    }

    /**
     * Keeps the given list itself as the adapter's items, refreshes all rows, clears both flags,
     * resizes the panel for the new count and slides it up from baseY to baseY minus that height
     * over 300 ms.
     */
    public final void updateAnnotations(ArrayList annotations) {
        adapter.items = annotations;
        adapter.notifyDataSetChanged();

        animating = false;
        hidden = false;

        ViewGroup.LayoutParams params = actionView.getLayoutParams();
        // The height is set from the new items before the animation values, which use the same
        // computation.
        params.height = getActionViewHeight();
        actionView.setLayoutParams(params);

        actionView.setY(Theme.DISPLAY_HEIGHT);
        actionView.invalidate();

        if(animating) {
            return;
        }
        long duration = 300;

        float[] values = {baseY, baseY - getActionViewHeight()};
        PropertyValuesHolder positionProp = PropertyValuesHolder.ofFloat(View.Y, values);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(actionView, positionProp);
        ArrayList<Animator> array = new ArrayList<>();
        AnimatorSet animatorSet = DrawableUtils.createAnimatorSet(animator, duration, array, animator);
        animatorSet.playSequentially(array);
        animatorSet.start();
        // Listener code 0 marks this upward motion; animateIn uses 1.
        animatorSet.addListener(new AnnotationsAnimatorListener(this, (byte)0));
    }
}

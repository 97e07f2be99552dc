/*
 * Adapts code that holds transitions as plain Objects to the platform android.transition API.
 * Subclasses implement the target, exclude, replace and merge operations. The concrete methods
 * cast each Object to Transition and call the framework directly, so passing any other non-null
 * type throws ClassCastException. Static helpers collect views that carry transition names and
 * compute a view's on-screen bounds, which setEpicenterFromView uses to anchor a transition's
 * epicenter.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.os.CancellationSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public abstract class FragmentTransitionImpl {

    public abstract void setSharedElementTargets(Object transitionObj, View nonSharedElement, ArrayList<View> sharedElements);

    public abstract void scheduleTransitionTargets(Object transitionObj, Object enterTransition, ArrayList<View> enteringTransitions, Object exitTransition, ArrayList<View> exitingTransitions);

    public abstract Object mergeTransitionsTogether(Object transition1, Object transition2, Object transition3);

    public abstract void excludeTargets(Object transitionObj, ArrayList<View> views);

    public abstract void replaceTargets(Object transitionObj, ArrayList<View> oldTargets, ArrayList<View> newTargets);

    public void addTarget(View view, Object transitionObj) {
        ((Transition) transitionObj).addTarget(view);
    }

    // Adds the view and its descendants that have a transition name, skipping views
    // that were already in the list before this call.
    public static void addTransitionTargets(List<View> baseViews, View view) {
        // Only the entries present on entry are checked, both for the view and later for its
        // children, so views appended during this call are not compared against each other.
        int numViews = baseViews.size();
        for (int index = 0; index < numViews; index++) {
            if (baseViews.get(index) == view) {
                return;
            }
        }

        WeakHashMap viewProperties = ViewHelper.transitionNames;
        // The view is added only when it has a transition name; if it has none, nothing below is
        // scanned, because the loop starts at the old size.
        if (view.getTransitionName() != null) {
            baseViews.add(view);
        }
        ViewGroup viewGroup;
        int numChildren;
        // Breadth-first walk in which the bound is re-read each pass, so appended children are
        // visited in turn. A group without a transition name is never descended into. For example,
        // a named root whose only child is an unnamed group holding a named button yields only the
        // root.
        for (int index = numViews; index < baseViews.size(); index++) {
            View parent = baseViews.get(index);
            if (parent instanceof ViewGroup) {
                viewGroup = (ViewGroup) parent;
                numChildren = viewGroup.getChildCount();
                for (int childIndex = 0; childIndex < numChildren; childIndex++) {
                    View child = viewGroup.getChildAt(childIndex);
                    boolean alreadyAdded = false;
                    for (int existing = 0; existing < numViews; existing++) {
                        if (baseViews.get(existing) == child) {
                            alreadyAdded = true;
                            break;
                        }
                    }
                    if (!alreadyAdded && child.getTransitionName() != null) {
                        baseViews.add(child);
                    }
                }
            }
        }

    }

    public void beginDelayedTransition(ViewGroup sceneRoot, Object transition) {
        // TransitionManager captures the scene root's current state so that the view changes made
        // next are animated with this transition.
        TransitionManager.beginDelayedTransition(sceneRoot, (Transition) transition);
    }

    public boolean isTransition(Object transitionObj) {
        return (transitionObj instanceof Transition);
    }

    public Object cloneTransition(Object transitionObj) {
        Object transitionClone = null;

        // A null input returns null instead of throwing.
        if (transitionObj != null) {
            transitionClone = ((Transition) transitionObj).clone();
        }

        return transitionClone;
    }

    public Object wrapInSet(Object transitionObj) {
        // A null input gives null; otherwise the transition becomes the only child of a new set.
        if (transitionObj == null) {
            return null;
        }

        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition((Transition) transitionObj);
        return transitionSet;
    }

    public Object mergeTransitions(Object together, Object sequential) {
        Object overallTransition = null;

        TransitionSet transitionSet = new TransitionSet();
        // The first argument may be null, but the second is added without a check; a new set is
        // returned in every case.
        if (together != null) {
            transitionSet.addTransition((Transition) together);
        }
        transitionSet.addTransition((Transition) sequential);
        overallTransition = transitionSet;

        return overallTransition;
    }

    public void addTransitionListener(Object transitionObj, View nonExistentView, ArrayList<View> sharedViews) {
        ((Transition) transitionObj).addListener(new ViewTransitionListener(nonExistentView, sharedViews));
    }

    public void setEpicenterFromView(View epicenter, Object transitionObj) {
        // A null epicenter leaves the transition unchanged; otherwise the view's screen bounds,
        // captured at this moment, become a fixed epicenter rectangle.
        if (epicenter != null) {
            Transition transition = (Transition) transitionObj;
            Rect rect = new Rect();
            getBoundsOnScreen(rect, epicenter);
            transition.setEpicenterCallback(new EpicenterRect(rect, (byte) 0));
        }
    }

    public static void getBoundsOnScreen(Rect outRect, View view) {
        WeakHashMap viewProperties = ViewHelper.transitionNames;
        // A view that is not attached leaves outRect untouched.
        if (!view.isAttachedToWindow()) return;
        RectF tempRect = new RectF();
        tempRect.set(0, 0, view.getWidth(), view.getHeight());
        // Applies the view's own transform first and then its position within its parent.
        view.getMatrix().mapRect(tempRect);
        tempRect.offset(view.getLeft(), view.getTop());
        ViewParent parent = view.getParent();
        // Each ancestor subtracts its scroll, applies its matrix and adds its position, and the
        // climb stops once the parent is no longer a View.
        while (parent instanceof View) {
            View parentView = (View) parent;
            tempRect.offset(-parentView.getScrollX(), -parentView.getScrollY());
            parentView.getMatrix().mapRect(tempRect);
            tempRect.offset(parentView.getLeft(), parentView.getTop());
            parent = parentView.getParent();
        }
        int[] decorOffset = new int[2];
        // Adds the root view's screen location. For example, a 100x50 view at 10,20 in an
        // untransformed, unscrolled root located at 0,75 yields 10,95 to 110,145.
        view.getRootView().getLocationOnScreen(decorOffset);
        tempRect.offset(decorOffset[0], decorOffset[1]);
        outRect.set(Math.round(tempRect.left), Math.round(tempRect.top),
                Math.round(tempRect.right), Math.round(tempRect.bottom));
    }

    public static boolean isNullOrEmpty(List list) {
        // Returns true for a null list as well as for an empty one.
        return list == null || list.isEmpty();
    }

    public void setEpicenterRect(Object transitionObj, Rect rect) {
        ((Transition) transitionObj).setEpicenterCallback(new EpicenterRect(rect, (byte) 1));
    }

    public void addCompletionListener(Object transitionObj, CancellationSignal countListener,
            DrainTask completeTransition) {
        final ViewTransitionListener completionListener =
                new ViewTransitionListener(completeTransition);
        ((Transition) transitionObj).addListener(completionListener);
    }
}

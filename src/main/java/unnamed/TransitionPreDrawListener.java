/*
 * Runs a prepared transition on the first pre-draw after a scene change, or abandons it if the
 * scene root leaves its window first. onPreDraw unregisters both callbacks, claims the root from
 * TransitionManager2.pendingScenes, records the transition among the root's running ones, captures
 * values and cancels the transitions that were running before. It then pairs captured start and
 * end values into two index-aligned lists in the order given by changeTypes, cancels running
 * animators that the new transition overrides, and plays and finishes the transition.
 * pendingScenes, the running-transition map and the running-animator map are static state shared
 * across transitions.
 */
package unnamed;

import androidx.collection.SimpleArrayMap;
import android.animation.Animator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowId;
import androidx.collection.ArrayMap;
import androidx.transition.TransitionValues;

import java.util.ArrayList;

public final class TransitionPreDrawListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    /**
     * Both fields must be set before the listener is registered, since both callbacks read them
     * without null checks.
     */
    public Transition2 transition;
    public ViewGroup sceneRoot;

    @Override
    public boolean onPreDraw() {

        ViewGroup sceneRoot = this.sceneRoot;
        final Transition2 transition = this.transition;

        // Unregistering first makes this a one-shot listener, so whichever of the pre-draw or the
        // detach comes first disarms the other.
        sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
        sceneRoot.removeOnAttachStateChangeListener(this);

        // If the root is no longer pending, there is nothing to run, and returning true lets the
        // frame draw.
        if (!TransitionManager2.pendingScenes.remove(sceneRoot)) {
            return true;
        }

        final ArrayMap runningTransitions = TransitionManager2.getRunningTransitions();
        ArrayList currentTransitions = (ArrayList) runningTransitions.get(sceneRoot);
        ArrayList previousRunningTransitions = null;

        if (currentTransitions == null) {
            currentTransitions = new ArrayList();
            runningTransitions.put(sceneRoot, currentTransitions);
        } else if (currentTransitions.size() > 0) {
            // The copy is taken before the new transition is added, so only the older transitions
            // are canceled below.
            previousRunningTransitions = new ArrayList(currentTransitions);
        }

        currentTransitions.add(transition);
        transition.addListener(new RunningTransitionListener(this, runningTransitions));

        // Values are captured while the older transitions still hold their state, and only
        // afterwards are those canceled.
        transition.captureValues(sceneRoot, false);

        if (previousRunningTransitions != null) {
            for (Object t : previousRunningTransitions) {
                ((Transition2) t).cancel(sceneRoot);
            }
        }

        transition.startValues = new ArrayList();
        transition.endValues = new ArrayList();

        LoadState startValuesList = transition.startInfo;
        LoadState endValuesList = transition.endInfo;
        // These are working copies of the captured view-to-values maps. Matching removes entries
        // from them, while endInfo.resource stays whole for the fallback lookup further down.
        SimpleArrayMap unmatchedStart = new ArrayMap((ArrayMap) startValuesList.resource);
        SimpleArrayMap unmatchedEnd = new ArrayMap((ArrayMap) endValuesList.resource);

        // changeTypes sets the matching order. A view paired by an earlier type is removed from
        // the unmatched maps, so a later type finds no values for it and skips it. With
        // changeTypes {3, 1}, a view whose key appears in both primary arrays is paired there, and
        // only the rest are tried by view instance.
        for (int m = 0; m < transition.changeTypes.length; m++) {

            switch (transition.changeTypes[m]) {
                case 4: {
                    // A start view is paired with the end view stored under the same key, but only
                    // when both are valid targets and both still have unmatched values.
                    SparseArrayAccess startItemIdValues = (SparseArrayAccess) startValuesList.secondary;
                    SparseArrayAccess endItemIdValues = (SparseArrayAccess) endValuesList.secondary;
                    for (int i = 0, count = startItemIdValues.size(); i < count; ++i) {
                        View startView = (View) startItemIdValues.valueAt(i);
                        if (startView != null && transition.isValidTarget(startView)) {
                            View endView = (View) endItemIdValues.get(startItemIdValues.keyAt(i));
                            if (endView != null && transition.isValidTarget(endView)) {
                                TransitionValues startValues = (TransitionValues) unmatchedStart.get(startView);
                                TransitionValues endValues = (TransitionValues) unmatchedEnd.get(endView);
                                if (startValues != null && endValues != null) {
                                    transition.startValues.add(startValues);
                                    transition.endValues.add(endValues);
                                    unmatchedStart.remove(startView);
                                    unmatchedEnd.remove(endView);
                                }
                            }
                        }
                    }
                    break;
                }
                case 3: {
                    // Same pairing as above, keyed by int through each capture's primary
                    // SparseArray.
                    SparseArray startItemIdValues = (SparseArray) startValuesList.primary;
                    SparseArray endItemIdValues = (SparseArray) endValuesList.primary;

                    for (int i = 0, count = startItemIdValues.size(); i < count; ++i) {
                        View startView = (View) startItemIdValues.valueAt(i);
                        if (startView != null && transition.isValidTarget(startView)) {
                            View endView = (View) endItemIdValues.get(startItemIdValues.keyAt(i));
                            if (endView != null && transition.isValidTarget(endView)) {
                                TransitionValues startValues = (TransitionValues) unmatchedStart.get(startView);
                                TransitionValues endValues = (TransitionValues) unmatchedEnd.get(endView);
                                if (startValues != null && endValues != null) {
                                    transition.startValues.add(startValues);
                                    transition.endValues.add(endValues);
                                    unmatchedStart.remove(startView);
                                    unmatchedEnd.remove(endView);
                                }
                            }
                        }
                    }
                    break;
                }
                case 2: {
                    // Same pairing again, with each capture's tertiary ArrayMap supplying the
                    // keys.
                    SimpleArrayMap startItemIdValues = (ArrayMap) startValuesList.tertiary;
                    SimpleArrayMap endItemIdValues = (ArrayMap) endValuesList.tertiary;

                    for (int i = 0, count = startItemIdValues.size; i < count; ++i) {
                        View startView = (View) startItemIdValues.valueAt(i);
                        if (startView != null && transition.isValidTarget(startView)) {
                            View endView = (View) endItemIdValues.get(startItemIdValues.keyAt(i));
                            if (endView != null && transition.isValidTarget(endView)) {
                                TransitionValues startValues = (TransitionValues) unmatchedStart.get(startView);
                                TransitionValues endValues = (TransitionValues) unmatchedEnd.get(endView);
                                if (startValues != null && endValues != null) {
                                    transition.startValues.add(startValues);
                                    transition.endValues.add(endValues);
                                    unmatchedStart.remove(startView);
                                    unmatchedEnd.remove(endView);
                                }
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    // Pairs a view with itself when it was captured in both states. The loop runs
                    // backwards because removeAt shifts the entries after i.
                    for (int i = unmatchedStart.size - 1; i >= 0; i--) {
                        View view = (View) unmatchedStart.keyAt(i);
                        if (view != null && transition.isValidTarget(view)) {
                            // The end entry leaves unmatchedEnd before its view is checked. An end
                            // whose view is not a valid target is therefore dropped and is not
                            // appended later as unmatched.
                            TransitionValues endValues = (TransitionValues) unmatchedEnd.remove(view);
                            if (endValues != null && transition.isValidTarget(endValues.view)) {
                                TransitionValues startValues = (TransitionValues) unmatchedStart.removeAt(i);
                                transition.startValues.add(startValues);
                                transition.endValues.add(endValues);
                            }
                        }
                    }
                }
            }
        }

        // Leftover start values belong to views seen only before the change. Each gets a null end,
        // so index i of both lists still describes one view.
        for (int i = 0; i < unmatchedStart.size; i++) {
            TransitionValues startValues = (TransitionValues) unmatchedStart.valueAt(i);
            if (transition.isValidTarget(startValues.view)) {
                transition.startValues.add(startValues);
                transition.endValues.add(null);
            }
        }
        // Likewise, leftover end values belong to views seen only after the change, and each gets
        // a null start.
        for (int i = 0; i < unmatchedEnd.size; i++) {
            TransitionValues endValues = (TransitionValues) unmatchedEnd.valueAt(i);
            if (transition.isValidTarget(endValues.view)) {
                transition.endValues.add(endValues);
                transition.startValues.add(null);
            }
        }

        SimpleArrayMap runningAnimators = Transition2.getRunningAnimators();

        // First, see if there are any running animators that should be canceled
        int numOldAnims = runningAnimators.size;
        WindowId windowId = this.sceneRoot.getWindowId();
        // Walks backwards because an animator that has not started is removed from
        // runningAnimators inside the loop.
        for (int i = numOldAnims - 1; i >= 0; i--) {
            Animator anim = (Animator) runningAnimators.keyAt(i);
            if (anim != null) {
                AnimatorInfo oldInfo = (AnimatorInfo) runningAnimators.get(anim);
                if (oldInfo != null) {
                    Transition2 oldTransition = oldInfo.transition;
                    // Pull out the old start/end values for the view
                    View oldView = oldInfo.view;
                    // Only animators for a view in this root's window are considered.
                    if (oldView != null && windowId.equals(oldInfo.windowId)) {
                        TransitionValues oldValues = oldInfo.values;
                        TransitionValues oldStart = transition.getMatchedStartValues(oldView, true);
                        TransitionValues oldEnd = transition.getMatchedEndValues(oldView, true);
                        // When neither matched list has values for the view, the raw end capture,
                        // left whole by the copies above, is used instead.
                        if (oldStart == null && oldEnd == null) {
                            oldEnd = (TransitionValues) ((ArrayMap) transition.endInfo.resource).get(oldView);
                        }
                        // An older animator is stopped only if the new transition has values for
                        // its view and the old transition still sees a change between its own
                        // recorded values and the new end.
                        boolean cancel = (oldStart != null || oldEnd != null) &&
                                oldTransition.isTransitionRequired(oldValues, oldEnd);
                        if (cancel) {
                            oldTransition.getAnimatorHelper();
                            // A running or started animator is canceled, while one that never
                            // started is only dropped from the map.
                            if (anim.isRunning() || anim.isStarted()) {
                                anim.cancel();
                            } else {
                                runningAnimators.remove(anim);
                            }
                        }
                    }
                }
            }
        }
        transition.playTransition(sceneRoot, startValuesList, endValuesList,
                transition.startValues, transition.endValues);

        transition.finishTransition();
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // A root detached before its pre-draw runs nothing. Its callbacks and pending entry are
        // removed, every transition running on it is canceled, and this transition is ended with
        // true.
        ViewGroup sceneRoot = this.sceneRoot;
        sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
        sceneRoot.removeOnAttachStateChangeListener(this);
        TransitionManager2.pendingScenes.remove(sceneRoot);

        final ArrayMap runningTransitions = TransitionManager2.getRunningTransitions();
        ArrayList currentTransitions = (ArrayList) runningTransitions.get(sceneRoot);
        if (currentTransitions != null && currentTransitions.size() > 0) {
            for (Object t : currentTransitions) {
                ((Transition2) t).cancel(sceneRoot);
            }
        }

        transition.endTransitions(true);
    }
}

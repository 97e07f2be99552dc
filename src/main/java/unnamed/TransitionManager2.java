/*
 * Starts a delayed transition on a scene root. The root is recorded as pending, the given
 * transition (or the default) is cloned, transitions already running on the root are paused, start
 * values are captured, and a listener holding the clone is attached for the next pre-draw. Running
 * transitions are tracked per thread in a weakly held map that is rebuilt whenever it has been
 * collected.
 */
package unnamed;

import android.view.ViewGroup;
import androidx.collection.ArrayMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import mobi.skred.app.R;

public abstract class TransitionManager2 {
    /**
     * A root already in this list is skipped by beginDelayedTransition.
     */
    public static final ArrayList<ViewGroup> pendingScenes = new ArrayList<>();
    public static final DefaultTransition defaultTransition = new DefaultTransition();
    public static final ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition2>>>> runningTransitions
            = new ThreadLocal<>();

    public static void beginDelayedTransition(final ViewGroup sceneRoot, Transition2 transition) {
        // A root that is already pending, or not yet laid out, is left alone, because it has no
        // layout to capture start values from.
        if (pendingScenes.contains(sceneRoot) || !sceneRoot.isLaidOut()) {
            return;
        }
        pendingScenes.add(sceneRoot);
        if (transition == null) {
            transition = defaultTransition;
        }
        // Each root gets its own clone, so the shared transition, including defaultTransition,
        // keeps none of the per-root state.
        final Transition2 transitionClone = transition.clone();
        final ArrayList<Transition2> runningTransitions = getRunningTransitions().get(sceneRoot);
        if (runningTransitions != null && runningTransitions.size() > 0) {
            for (Transition2 runningTransition : runningTransitions) {
                runningTransition.pauseTransition(sceneRoot);
            }
        }
        transitionClone.captureValues(sceneRoot, true);
        // Only a root with no current-scene tag gets the listener.
        if (sceneRoot.getTag(R.id.transition_current_scene) == null) {
            sceneRoot.setTag(R.id.transition_current_scene, null);
            final TransitionPreDrawListener transitionPreDrawListener = new TransitionPreDrawListener();
            transitionPreDrawListener.transition = transitionClone;
            transitionPreDrawListener.sceneRoot = sceneRoot;
            // The same listener is registered for attach-state changes and for pre-draw on the
            // root's view tree observer.
            sceneRoot.addOnAttachStateChangeListener(transitionPreDrawListener);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(transitionPreDrawListener);
            return;
        }
        ExtractorFactoryAdapter.throwClassCast();
    }

    public static ArrayMap<ViewGroup, ArrayList<Transition2>> getRunningTransitions() {
        // The map is held weakly and per thread, so once it has been collected a new empty map is
        // created, stored and returned in its place.
        final WeakReference<ArrayMap<ViewGroup, ArrayList<Transition2>>> weakRef = runningTransitions.get();
        if (weakRef != null) {
            final ArrayMap<ViewGroup, ArrayList<Transition2>> map = weakRef.get();
            if (map != null) {
                return map;
            }
        }
        final ArrayMap<ViewGroup, ArrayList<Transition2>> map = new ArrayMap<ViewGroup, ArrayList<Transition2>>(0);
        runningTransitions.set(new WeakReference<ArrayMap<ViewGroup, ArrayList<Transition2>>>(map));
        return map;
    }
}

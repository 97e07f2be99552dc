/*
 * Adapts Transition2 and TransitionSet2 objects, received as plain Objects, to
 * FragmentTransitionImpl's operations: adding and replacing targets, cloning, merging enter, exit
 * and shared-element transitions into sets, attaching listeners and starting a delayed transition.
 * Target changes recurse through sets until they reach single transitions. Apart from
 * isTransition, the methods cast without checking, so an argument of any other type fails with
 * ClassCastException.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TransitionImpl extends FragmentTransitionImpl {
  @Override
  public final void addTarget(View view, Object transition) {
    ((Transition2) transition).addTarget(view);
  }

  @Override
  public final void addTargets(Object transitionObject, ArrayList views) {
    Transition2 transition = (Transition2) transitionObject;
    // A null transition adds nothing, and this also covers a missing child passed in by the loop
    // below.
    if (transition == null) {
      return;
    }
    if (transition instanceof TransitionSet2) {
      TransitionSet2 set = (TransitionSet2) transition;
      int numTransitions = set.transitions.size();
      for (int i = 0; i < numTransitions; i++) {
        // Recurses into every child; an index outside the list yields null, which the check above
        // ignores.
        addTargets(i >= 0 && i < set.transitions.size() ? (Transition2) set.transitions.get(i) : null, views);
      }
    } else if (isNullOrEmpty(transition.targetIds) && isNullOrEmpty(transition.targets)) {
      int numViews = views.size();
      for (int i = 0; i < numViews; i++) {
        View view = (View) views.get(i);
        transition.addTarget(view);
      }
    }
  }

  @Override
  public final void beginDelayedTransition(ViewGroup sceneRoot, Object transition) {
    TransitionManager2.beginDelayedTransition(sceneRoot, (Transition2) transition);
  }

  @Override
  public final boolean isTransition(Object transitionObject) {
    return transitionObject instanceof Transition2;
  }

  @Override
  public final Object cloneTransition(Object transitionObject) {
    Transition2 transition = (Transition2) transitionObject;
    // Cloning a null transition returns null instead of throwing.
    return transition != null ? transition.clone() : null;
  }

  @Override
  public final Object mergeTransitionsTogether(Object enterTransitionObject,
      Object exitTransitionObject, Object sharedElementsTransitionObject) {
    Transition2 enterTransition = (Transition2) enterTransitionObject;
    Transition2 exitTransition = (Transition2) exitTransitionObject;
    Transition2 sharedElementsTransition = (Transition2) sharedElementsTransitionObject;
    // When both enter and exit are present they are combined into one set with ordering 1; when
    // only one is present, that one is used on its own.
    if (enterTransition != null && exitTransition != null) {
      TransitionSet2 staggered = new TransitionSet2();
      staggered.addTransition(enterTransition);
      staggered.addTransition(exitTransition);
      staggered.setOrdering(1);
      enterTransition = staggered;
    } else if (enterTransition == null) {
      enterTransition = exitTransition != null ? exitTransition : null;
    }
    // Now' let's merge the shared elements transitions.
    if (sharedElementsTransition != null) {
      // The shared-element transition is added last to a new set, after the enter/exit result if
      // there is one; without a shared-element transition, the enter/exit result is returned as
      // is, possibly null.
      TransitionSet2 transitions = new TransitionSet2();
      if (enterTransition != null) {
        transitions.addTransition(enterTransition);
      }
      transitions.addTransition(sharedElementsTransition);

      return transitions;
    }
    return enterTransition;
  }

  @Override
  public final Object mergeTransitions(Object transition1Object, Object transition2Object) {
    TransitionSet2 transitionSet = new TransitionSet2();
    // Only the first transition may be skipped as null; the second is always added.
    if (transition1Object != null) {
      transitionSet.addTransition((Transition2) transition1Object);
    }
    transitionSet.addTransition((Transition2) transition2Object);

    return transitionSet;
  }

  @Override
  public final void addTransitionListener(Object transitionObject, View view, ArrayList views) {
    ((Transition2) transitionObject).addListener(new TargetListener(view, views));
  }

  @Override
  public final void scheduleTransitionTargets(Object transitionObject,
      Object enterTransition, ArrayList enterViews, Object exitTransition, ArrayList exitViews) {
    ((Transition2) transitionObject).addListener(
        new ScheduleListener(this, enterTransition, enterViews, exitTransition, exitViews)
    );
  }

  @Override
  public final void setEpicenterFromView(View view, Object transitionObject) {
    if (view != null) {
      Transition2 transition = (Transition2) transitionObject;

      Rect epicenter = new Rect();
      getBoundsOnScreen(epicenter, view);

      transition.setEpicenterCallback(new EpicenterCallback());
    }
  }

  @Override
  public final void setEpicenterRect(Object transitionObject, Rect epicenter) {
    ((Transition2) transitionObject).setEpicenterCallback(new EpicenterCallback());
  }

  @Override
  public final void addCompletionListener(Object transitionObject, CancelSignal signal,
      TaskRunnable2 runnable) {
    Transition2 transition = (Transition2) transitionObject;

    // The runnable is attached twice: cancelling the signal goes through a kind-6 switch listener
    // that holds the transition, and a RunOnceTransitionListener is registered on the transition
    // itself.
    signal.setOnCancelListener(new RunnableSwitchListener(transition, runnable, (byte) 6));
    transition.addListener(new RunOnceTransitionListener(runnable));
  }

  @Override
  public final void setSharedElementTargets(Object transitionObject,
      View nonExistentView, ArrayList sharedViews) {
    TransitionSet2 set = (TransitionSet2) transitionObject;
    ArrayList views = set.targets;
    views.clear();

    int count = sharedViews.size();
    for (int i = 0; i < count; i++) {
      View view = (View) sharedViews.get(i);
      addTransitionTargets(views, view);
    }
    // The placeholder view is added to both lists, so the caller's sharedViews grows by one and
    // the addTargets pass below sees the placeholder too.
    views.add(nonExistentView);
    sharedViews.add(nonExistentView);

    // Children of the set that have no targets of their own then receive every shared view,
    // including the placeholder.
    addTargets(set, sharedViews);
  }

  @Override
  public final void replaceTargets(Object transitionObject, ArrayList oldTargets,
      ArrayList newTargets) {
    TransitionSet2 set = (TransitionSet2) transitionObject;
    if (set != null) {
      ArrayList targets = set.targets;
      targets.clear();
      // newTargets must not be null here, because addAll throws NullPointerException on null; a
      // null set is skipped entirely.
      targets.addAll(newTargets);

      setTargetsRecursive(set, oldTargets, newTargets);
    }
  }

  @Override
  public final Object wrapInSet(Object transitionObject) {
    if (transitionObject == null) {
      return null;
    }
    TransitionSet2 set = new TransitionSet2();
    set.addTransition((Transition2) transitionObject);
    return set;
  }

  public final void setTargetsRecursive(Object transitionObject, ArrayList oldTargets,
      ArrayList newTargets) {
    Transition2 parent = (Transition2) transitionObject;

    if (parent instanceof TransitionSet2) {
      TransitionSet2 set = (TransitionSet2) parent;
      int numTransitions = set.transitions.size();
      for (int i = 0; i < numTransitions; i++) {
        Transition2 transition = i >= 0 && i < set.transitions.size() ? (Transition2) set.transitions.get(i) : null;
        setTargetsRecursive(transition, oldTargets, newTargets);
      }
    } else if (isNullOrEmpty(parent.targetIds)) {
      ArrayList targets = parent.targets;
      // Only single transitions whose current targets match oldTargets in size and content are
      // rewritten. For example, targets [a, b] against old [b, a] match, while [a, b, c] against
      // [a, b] does not.
      if (targets.size() == oldTargets.size()
          && targets.containsAll(oldTargets)) {
        // A null newTargets counts as empty, so a matching transition is left with its old targets
        // removed and none added.
        int targetCount = newTargets == null ? 0 : newTargets.size();
        // We have concrete targets (e.g. views in the hierarchy) for this transition
        for (int i = 0; i < targetCount; i++) {
          View view = (View) newTargets.get(i);
          parent.addTarget(view);
        }
        // Remove the target views we're replacing
        for (int i = oldTargets.size() - 1; i >= 0; i--) {
          View view = (View) oldTargets.get(i);
          parent.removeTarget(view);
        }
      }
    }
  }
}

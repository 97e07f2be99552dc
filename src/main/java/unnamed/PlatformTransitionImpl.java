/*
 * Implements the fragment transition operations on android.transition objects passed as Object:
 * adding target views, merging transitions, swapping target lists and setting shared-element
 * targets. Transition sets are walked recursively so that only leaf transitions receive targets,
 * and a leaf that selects targets by id, name or type is left alone. setSharedElementTargets fills
 * the set's own target list and then hands the same views to addTargets for its children.
 * scheduleTransitionTargets defers clean-up to a TargetRemovalListener added to the transition.
 */
package unnamed;

import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class PlatformTransitionImpl extends FragmentTransitionImpl {

    @Override
    public final void addTargets(Object obj, ArrayList arrayList) {
        Transition transition = (Transition) obj;
        // A null transition is ignored.
        if (transition != null) {
            boolean isSet = transition instanceof TransitionSet;
            int i = 0;
            if (isSet) {
                TransitionSet transitionSet = (TransitionSet) transition;
                int transitionCount = transitionSet.getTransitionCount();
                while (i < transitionCount) {
                    // Each child of a set is handled in turn, nested sets included, and the set
                    // itself gets no targets here.
                    addTargets(transitionSet.getTransitionAt(i), arrayList);
                    i++;
                }
                return;
            }
            // Only transitions without any explicit target receive the given views.
            if (!hasSimpleTarget(transition) && FragmentTransitionImpl.isNullOrEmpty(transition.getTargets())) {
                int size = arrayList.size();
                while (i < size) {
                    transition.addTarget((View) arrayList.get(i));
                    i++;
                }
            }
        }
    }

    @Override
    public final Object mergeTransitionsTogether(Object obj, Object obj2, Object obj3) {
        Transition transition = (Transition) obj;
        Transition transition2 = (Transition) obj2;
        Transition transition3 = (Transition) obj3;
        if (transition != null && transition2 != null) {
            // Ordering 1 is TransitionSet.ORDERING_SEQUENTIAL, so the first transition runs before
            // the second.
            transition = new TransitionSet().addTransition(transition).addTransition(transition2).setOrdering(1);
        } else if (transition == null) {
            transition = transition2;
        }
        // With no third transition, the result is the merged pair, or whichever one is non-null,
        // or null.
        if (transition3 == null) {
            return transition;
        }
        // The third transition joins a set with default ordering, so it runs together with the
        // merged pair.
        TransitionSet transitionSet = new TransitionSet();
        if (transition != null) {
            transitionSet.addTransition(transition);
        }
        transitionSet.addTransition(transition3);
        return transitionSet;
    }

    @Override
    public final void replaceTargets(Object obj, ArrayList arrayList, ArrayList arrayList2) {
        Transition transition = (TransitionSet) obj;
        if (transition != null) {
            // The set's own targets become exactly the new list before its children are checked.
            transition.getTargets().clear();
            transition.getTargets().addAll(arrayList2);
            replaceTargetsRecursive(transition, arrayList, arrayList2);
        }
    }

    public final void replaceTargetsRecursive(Object obj, ArrayList arrayList, ArrayList arrayList2) {
        Transition transition = (Transition) obj;
        boolean isSet = transition instanceof TransitionSet;
        int i = 0;
        if (isSet) {
            TransitionSet transitionSet = (TransitionSet) transition;
            int transitionCount = transitionSet.getTransitionCount();
            while (i < transitionCount) {
                replaceTargetsRecursive(transitionSet.getTransitionAt(i), arrayList, arrayList2);
                i++;
            }
            return;
        }
        if (hasSimpleTarget(transition)) {
            return;
        }
        List<View> targets = transition.getTargets();
        // Only a leaf whose targets are exactly the old views is changed. Example: old views [a,
        // b] match targets [b, a] but not [a, b, c].
        if (targets == null || targets.size() != arrayList.size() || !targets.containsAll(arrayList)) {
            return;
        }
        // A null new list adds nothing, so the old views are only removed.
        int size = arrayList2 == null ? 0 : arrayList2.size();
        while (i < size) {
            transition.addTarget((View) arrayList2.get(i));
            i++;
        }
        for (int size2 = arrayList.size() - 1; size2 >= 0; size2--) {
            transition.removeTarget((View) arrayList.get(size2));
        }
    }

    public static boolean hasSimpleTarget(Transition transition) {
        // True when the transition selects targets by id, name or type; such leaves keep their own
        // targeting.
        return (FragmentTransitionImpl.isNullOrEmpty(transition.getTargetIds()) && FragmentTransitionImpl.isNullOrEmpty(transition.getTargetNames()) && FragmentTransitionImpl.isNullOrEmpty(transition.getTargetTypes())) ? false : true;
    }

    @Override
    public final void scheduleTransitionTargets(Object obj, Object obj2, ArrayList arrayList, Object obj3, ArrayList arrayList2) {
        ((Transition) obj).addListener(new TargetRemovalListener(this, obj2, arrayList, obj3, arrayList2));
    }

    @Override
    public final void setSharedElementTargets(Object obj, View view, ArrayList arrayList) {
        Transition transition = (TransitionSet) obj;
        List<View> targets = transition.getTargets();
        // Earlier targets are discarded, each shared element is added through
        // addTransitionTargets, and the given view is appended last.
        targets.clear();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            FragmentTransitionImpl.addTransitionTargets(targets, (View) arrayList.get(i));
        }
        targets.add(view);
        // The view is also appended to the caller's list, so this call changes that list and the
        // children receive the view as a target too.
        arrayList.add(view);
        addTargets(transition, arrayList);
    }
}

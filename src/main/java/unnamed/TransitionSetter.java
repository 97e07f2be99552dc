/*
 * A runnable that clears the owner's pending-task reference and then turns on up to three
 * transition types of a LayoutTransition.
 */
package unnamed;

import android.animation.LayoutTransition;

public final class TransitionSetter implements Runnable {

    public final TransitionOwner owner;
    public final boolean enableFirst;
    public final LayoutTransition transition;
    public final boolean enableSecond;
    public final boolean enableThird;

    public TransitionSetter(TransitionOwner owner, boolean enableFirst, LayoutTransition transition, boolean enableSecond, boolean enableThird) {
        this.owner = owner;
        this.enableFirst = enableFirst;
        this.transition = transition;
        this.enableSecond = enableSecond;
        this.enableThird = enableThird;
    }

    @Override
    public final void run() {
        // The reference is cleared first, so the owner sees no pending task once this has run.
        owner.pendingTransitionTask = null;

        if (enableFirst) {
            // 4 is LayoutTransition.CHANGING, 0 CHANGE_APPEARING and 1 CHANGE_DISAPPEARING. A
            // false flag leaves that type unchanged rather than disabling it.
            transition.enableTransitionType(4);
        }

        if (enableSecond) {
            transition.enableTransitionType(0);
        }

        if (enableThird) {
            transition.enableTransitionType(1);
        }
    }
}

/*
 * Animator listener for SlidingPanel that acts only when an animation ends, writing the outcome
 * into the panel's public fields. Mode 0 (DETAILS) marks an expand, and any other mode marks a
 * collapse.
 */
package unnamed;

import android.animation.Animator;

public final class ExpandAnimationListener implements Animator.AnimatorListener {
    public final byte mode;
    public final SlidingPanel owner;

    public ExpandAnimationListener(SlidingPanel owner, byte mode){
        this.mode = mode;
        this.owner = owner;
    }

    private void onCollapseAnimationStart(Animator animator) {
    }

    private void onCollapseAnimationRepeat(Animator animator) {
    }

    private void onCollapseAnimationCancel(Animator animator) {
    }

    private void onExpandAnimationStart(Animator animator) {
    }

    private void onExpandAnimationRepeat(Animator animator) {
    }

    private void onExpandAnimationCancel(Animator animator) {
    }

    //
    // Animator.AnimatorListener implementation
    //

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (mode) {
            case DETAILS:
                // contentHeight is refreshed from the measured content height, and bottomView is
                // placed bottomOffset above it: height 400 and offset 50 put it at y 350. Nothing
                // moves if the height is unchanged.
                if (owner.contentHeight != owner.contentView.getHeight()) {
                    owner.contentHeight = owner.contentView.getHeight();
                    owner.bottomView.setY(owner.contentHeight - owner.bottomOffset);
                }

                owner.expanded = true;
                break;
            default:
                owner.collapsed = true;

                owner.contentView.setAlpha(0);

                // On collapse the content is hidden by alpha, and lifecycle, which may be null, is
                // released only if present.
                PanelLifecycle lifecycle = owner.lifecycle;

                if (lifecycle != null) {

                    lifecycle.release();
                }
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    private static final byte DETAILS = 0;
}

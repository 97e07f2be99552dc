/*
 * Tracks the open and close animations of the group invitation acceptance screen and records on
 * the activity when each one ends. A kind of 0 marks the open animation as ended. Any other kind
 * marks the close animation as ended, hides the overlay and finishes the activity. The start,
 * repeat and cancel callbacks read the kind but do nothing with it.
 */
package unnamed;

import android.animation.Animator;

import org.evroren.twinme.ui.groups.AcceptGroupInvitationActivity;

public final class AcceptGroupInvitationAnimatorListener implements Animator.AnimatorListener {
    public final byte kind;
    public final AcceptGroupInvitationActivity activity;
    public AcceptGroupInvitationAnimatorListener(AcceptGroupInvitationActivity acceptGroupInvitationActivity,byte b){
        kind=b;
        activity=acceptGroupInvitationActivity;
    }
    private void onPreparedAnimation(Animator animator){

    }
    private void onHiddenAnimation(Animator animator){

    }
    private void onShownAnimation(Animator animator){

    }
    private void onCompletedAnimation(Animator animator){

    }

    private void onStoppedAnimation(Animator animator){

    }
    private void onResumedAnimation(Animator animator) {

    }
    /**
     * Android still calls onAnimationEnd after a cancel, so a cancelled animation also takes the
     * path chosen below.
     */
    @Override
    public final void onAnimationCancel(Animator animator){
        byte b=kind;
    }
    @Override
    public final void onAnimationEnd(Animator animator) {
        byte b=kind;

        // Only kind 0 counts as the open animation; every other byte value takes the close path,
        // so any new kind would also finish the activity.
        switch(kind){
            case 0->{activity.isOpenAnimationEnded= true;}
            default->{
                activity.isCloseAnimationEnded = true;
                activity.overlayView.setAlpha(0.0f);
                activity.finish();
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        byte b=kind;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        byte b=kind;
    }
}

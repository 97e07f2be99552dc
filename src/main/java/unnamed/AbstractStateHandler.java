/*
 * Base for StateListener2 with empty hooks; onFailed is sent on to onPrepared and onCancelled to
 * onCompleted, and both are final.
 */
package unnamed;

public abstract class AbstractStateHandler implements StateListener2 {
    @Override
    public void onPrepared(Transition2 transition) {
    }

    @Override
    public final void onFailed(Transition2 transition) {
        onPrepared(transition);
    }

    @Override
    public final void onCancelled(Transition2 transition) {
        onCompleted(transition);
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onResumed(Transition2 transition) {
    }
}

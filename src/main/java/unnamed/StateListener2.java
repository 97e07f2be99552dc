/*
 * Callback interface for Transition2 lifecycle events: five events pass the Transition2 involved,
 * while onReset and onStopped pass nothing.
 */
package unnamed;

public interface StateListener2 {

    void onPrepared(Transition2 transition);

    void onCompleted(Transition2 transition);

    void onCancelled(Transition2 transition);

    void onFailed(Transition2 transition);

    void onReset();

    void onResumed(Transition2 transition);

    void onStopped();
}

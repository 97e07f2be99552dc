/*
 * On each update event, prepares the activity's compat delegate, consumes the saved state
 * registered under the androidx:appcompat key, then creates the delegate; the event itself is
 * ignored.
 */
package unnamed;

public final class AppCompatCallback implements Listener {
    public final CompatActivity activity;

    public AppCompatCallback(CompatActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onUpdate(Event event){
        CompatActivity activity = this.activity;
        ActivityDelegate delegate = activity.getCompatDelegate();
        delegate.prepare();
        activity.stateController.stateRegistry.consumeState("androidx:appcompat");
        delegate.create();
    }
}

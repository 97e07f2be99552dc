/*
 * Exposes a HostActivity through many host interfaces. The listener add, remove, attach, subscribe
 * and register calls go straight to the activity methods of the same name. The getters hand back
 * the activity's lifecycle registry, saved-state registry, view-model store, result and
 * releasable. It keeps no state beyond the activity, which is passed both to the dispatcher base
 * and to its own field.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public final class FragmentHostDelegate extends AbstractDispatcher implements ChangeListener2, LifecycleListener, ListenerHost, ObserverHost, ViewModelStorageOwner, SpaceProvider, ResultHost, SavedStateOwner, FragmentCallback, ContributorHost {

    public final HostActivity activity;

    public FragmentHostDelegate(HostActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onAdded(ValueListener listener) {
        activity.onAdded(listener);
    }

    @Override
    public void onRemoved(ValueListener listener) {
        activity.onRemoved(listener);
    }

    @Override
    public void attach(ValueListener listener) {
        activity.attach(listener);
    }

    @Override
    public void detach(ValueListener listener) {
        activity.detach(listener);
    }

    @Override
    public void subscribe(ValueListener listener) {
        activity.subscribe(listener);
    }

    @Override
    public Result getResult() {
        return activity.result;
    }

    @Override
    public void unsubscribe(ValueListener listener) {
        activity.unsubscribe(listener);
    }

    @Override
    public void register(ValueListener listener) {
        activity.register(listener);
    }

    @Override
    public void unregister(ValueListener listener) {
        activity.unregister(listener);
    }

    /**
     * Fragment notifications are accepted and ignored.
     */
    @Override
    public void onFragment(androidx.fragment.app.l fragment) {
    }

    @Override
    public View getView(int id) {
        // Looks the id up in the activity's whole view hierarchy, through the activity's
        // findViewById.
        return activity.findViewById(id);
    }

    @Override
    public boolean hasViews() {
        // peekDecorView returns the decor view without creating it, so this is false until the
        // activity's views exist, and also false when there is no window.
        Window window = activity.getWindow();
        return window != null && window.peekDecorView() != null;
    }

    @Override
    public ActivityLifecycle getLifecycle() {
        return activity.lifecycleRegistry;
    }

    @Override
    public SavedStateStore getSavedStateRegistry() {
        // The registry lives inside the activity's state controller, not on the activity itself.
        return activity.stateController.registry;
    }

    @Override
    public ViewModelStorage getViewModelStore() {
        return activity.getViewModelStore();
    }

    @Override
    public void addListener(Contributor listener) {
        activity.addListener(listener);
    }

    @Override
    public void removeListener(Contributor listener) {
        activity.removeListener(listener);
    }

    @Override
    public Releasable getReleasable() {
        return activity.getReleasable();
    }
}

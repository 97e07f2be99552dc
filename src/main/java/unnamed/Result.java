package unnamed;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.LifecycleOwner;

/** The activity result registry a screen registers its launchers with. */
public final class Result {
    public final ActivityResultRegistry registry;

    public Result(ActivityResultRegistry registry) {
        this.registry = registry;
    }

    /**
     * Registers the contract under key for the owner's lifecycle; results go to the callback, which
     * must be an ActivityResultCallback, and the contract an ActivityResultContract of LaunchRequest.
     */
    @SuppressWarnings("unchecked")
    public ResultLauncher register(String key, LifecycleOwner owner, Object callback, Object contract) {
        return new ResultLauncher(registry.register(key, owner,
                (ActivityResultContract<LaunchRequest, Object>) contract, (ActivityResultCallback<Object>) callback));
    }
}

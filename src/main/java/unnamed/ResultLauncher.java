package unnamed;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Opens the screen that a ResultContract names, with the request given to dispatch; the result
 * goes to the callback registered with it.
 */
public final class ResultLauncher extends ResultHandler {
    public final ActivityResultLauncher<LaunchRequest> launcher;

    public ResultLauncher(ActivityResultLauncher<LaunchRequest> launcher) {
        this.launcher = launcher;
    }

    @Override
    public void dispatch(Object value, DispatchContext context) {
        launcher.launch((LaunchRequest) value, context != null ? context.options : null);
    }
}

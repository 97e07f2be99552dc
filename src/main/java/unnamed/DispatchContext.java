package unnamed;

import androidx.core.app.ActivityOptionsCompat;

/**
 * How a screen opened for a result is shown: its activity options (an animation, say).
 */
public final class DispatchContext {
    public final ActivityOptionsCompat options;

    public DispatchContext(ActivityOptionsCompat options) {
        this.options = options;
    }
}

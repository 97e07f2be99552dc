package unnamed;

import android.view.View;

/**
 * A call tile moved between layouts, and the view its move animation redraws.
 */
public final class ServiceRegistry {
    public final CallScreenView callScreen;
    public final View targetView;

    public ServiceRegistry(CallScreenView callScreen, View targetView) {
        this.callScreen = callScreen;
        this.targetView = targetView;
    }
}

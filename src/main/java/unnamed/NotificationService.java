package unnamed;

import android.graphics.Bitmap;

import androidx.media3.common.util.Consumer;

import java.util.concurrent.Executor;

/** The notifications tab's presenter: loads the profile avatar for the reset confirmation and numbers the reset requests. */
public final class NotificationService extends BaseService {
    public TwinmeActivity activity;
    public PresenterView presenterView;
    /** The executor the notification tasks run on: the app context's. */
    public final Executor executor;

    public NotificationService(TwinmeActivity activity, TwinmeContext twinmeContext, PresenterView view) {
        super("NotificationService", activity, twinmeContext, view);
        this.activity = activity;
        this.presenterView = view;
        this.executor = twinmeContext.executor;
    }

    /**
     * Loads the profile's avatar off the main thread; the callback gets it (null when there is none) on the main thread.
     */
    public void fetch(Profile profile, Consumer<Object> callback) {
        this.executor.execute(() -> {
            Bitmap avatar = profile != null ? getImage(profile, 1) : null;
            runOnUiThread(() -> {
                if (this.presenterView != null) {
                    callback.accept(avatar);
                }
            });
        });
    }

    @Override
    public void dispose() {
        this.activity = null;
        this.presenterView = null;
        super.dispose();
    }
}

package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.concurrent.Executor;

/**
 * The cleanup of a conversation from its cleanup screen: the conversation cleaned (target) and
 * the executor that runs the cleanup.
 */
public final class CleanUpController extends BaseCallActivityOwner {
    public Object target;
    public final Executor executor;

    public CleanUpController(Activity activity, TwinmeContext twinmeContext) {
        super(activity, twinmeContext);
        this.executor = twinmeContext.executor;
    }

    /**
     * Keeps the contact or group whose conversation is cleaned up and loads its avatar, with which
     * the screen asks to reset the conversation (DispatchAdapter's reset confirmation).
     */
    public void cleanUp(Object subject, ActivityTask task) {
        this.target = subject;
        this.executor.execute(() -> {
            Bitmap avatar = getImage(subject, 0);
            runOnUiThread(() -> new DispatchAdapter(this.activity, (byte) 23).accept(avatar));
        });
    }
}

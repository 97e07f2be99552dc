package unnamed;

import android.app.Activity;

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
}

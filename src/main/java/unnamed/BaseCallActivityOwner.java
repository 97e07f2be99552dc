package unnamed;

import android.app.Activity;

/**
 * A presenter that runs tasks for a screen: the screen (null once it is gone), the application's
 * context and the descriptor that the screen is about.
 */
public class BaseCallActivityOwner {
    public Activity activity;
    public final TwinmeContext twinmeContext;
    public DescriptorId descriptorId;

    public BaseCallActivityOwner(Activity activity, TwinmeContext twinmeContext) {
        this.activity = activity;
        this.twinmeContext = twinmeContext;
    }
}

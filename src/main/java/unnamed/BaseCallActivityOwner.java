package unnamed;

import android.app.Activity;

/**
 * A presenter that runs tasks for a screen: the screen (null once it is gone), the application's
 * context and the descriptor that the screen is about.
 */
public class BaseCallActivityOwner extends BaseService {
    public Activity activity;
    public DescriptorId descriptorId;

    public BaseCallActivityOwner(Activity activity, TwinmeContext twinmeContext) {
        super("BaseCallActivityOwner", activity, twinmeContext, activity);
        this.activity = activity;
    }
}

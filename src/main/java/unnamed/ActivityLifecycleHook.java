/*
 * On each activity creation, attaches the helper's report fragment; getClass() makes a null
 * activity throw first.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityLifecycleHook extends ActivityCallbacksAdapter {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

        activity.getClass();

        LifecycleHelper.addReportFragment(activity);
    }
}

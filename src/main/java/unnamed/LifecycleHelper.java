/*
 * Hooks an activity into lifecycle reporting: registerObserver adds an observer to the activity's
 * lifecycle when both are of the expected types, and addReportFragment installs a
 * ReportingFragment once per activity, plus activity callbacks on Android Q and later.
 */
package unnamed;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;

public abstract class LifecycleHelper {
    public static final void registerObserver(Activity activity, Event2 observer) {
        // Throws NullPointerException for a null observer before anything else.
        observer.getClass();
        // Activities that are not lifecycle owners, or whose lifecycle is of another type, are
        // ignored.
        if (activity instanceof LifecycleOwner2) {
            ItemListener2 lifecycle = ((LifecycleOwner2) activity).getLifecycle();
            if (lifecycle instanceof fl1) {
                ((fl1) lifecycle).e(observer);
            }
        }
    }

    public static final void addReportFragment(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ReportingFragment.ActivityCallbacks.Companion.getClass();
            ActivityCallbacksRegistrar.register(activity);
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        // Checking the tag first stops a second call from adding a duplicate fragment;
        // executePendingTransactions applies the commit right away.
        if (fragmentManager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(new ReportingFragment(), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag");
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }
    }
}

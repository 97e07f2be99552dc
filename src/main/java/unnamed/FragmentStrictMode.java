/*
 * Logs fragment reuse as a strict-mode violation and looks up a policy by walking the fragment's
 * parent chain; the walk always ends by returning DEFAULT_POLICY.
 */
package unnamed;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class FragmentStrictMode {
    public static final MapRegistry DEFAULT_POLICY;

    static {
        DEFAULT_POLICY = MapRegistry.DEFAULT;
    }

    public static MapRegistry findStrictModePolicy(Fragment fragment) {
        Fragment current = fragment;
        while (current != null) {
            if (current.isAdded()) {
                current.getParentFragmentManager();
            }
            current = current.getParentFragment();
        }
        return DEFAULT_POLICY;
    }

    public static void reportViolation(PolicyViolation violation) {
        // Level 3 is Log.DEBUG, so the violation, passed as the throwable, is logged with its
        // stack only when FragmentManager debug logging is on.
        if (FragmentManager.isLoggingEnabled(3)) {
            Log.d("FragmentManager", "StrictMode violation in ".concat(violation.fragment.getClass().getName()), violation);
        }
    }

    public static final void reportFragmentReuse(Fragment fragment, String previousFragmentId) {
        reportViolation(new FragmentWrapper(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + previousFragmentId));
        findStrictModePolicy(fragment);
    }
}

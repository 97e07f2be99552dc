/*
 * Runnable that defers one of two fragment transition calls; the kind given at construction picks
 * which.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentTransitionRunnable implements Runnable {
    public final byte kind;
    public final Fragment fragment;

    public FragmentTransitionRunnable(Fragment fragment, byte kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        Fragment fragment = this.fragment;
        switch (kind) {
            case 0:
                // kind 0 resumes an enter transition that the fragment had postponed.
                fragment.startPostponedEnterTransition();
                return;
            // Any other kind, not only 1, reaches callStartTransitionListener(false).
            default:
                fragment.callStartTransitionListener(false);
                return;
        }
    }
}

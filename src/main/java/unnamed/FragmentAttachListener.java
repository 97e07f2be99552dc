/*
 * Adapts the FragmentCallback interface to a host Fragment by forwarding every fragment passed to
 * onFragment into the host's onAttachFragment.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentAttachListener implements FragmentCallback {
    public final Fragment host;

    public FragmentAttachListener(Fragment fragmentHost) {
        this.host = fragmentHost;
    }

    @Override // unnamed.FragmentCallback
    public final void onFragment(Fragment fragment) {
        this.host.onAttachFragment(fragment);
    }
}

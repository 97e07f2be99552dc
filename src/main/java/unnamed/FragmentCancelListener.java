/*
 * Passes a dialog cancel on to the fragment's onCancel. It uses the fragment's current dialog
 * rather than the one reported, and does nothing when the fragment has no dialog.
 */
package unnamed;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

public final class FragmentCancelListener implements DialogInterface.OnCancelListener {
    public final DialogFragment mFragment;

    public FragmentCancelListener(DialogFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogFragment fragment = this.mFragment;
        if (fragment.getDialog() != null) {
            fragment.onCancel(fragment.getDialog());
        }
    }
}

package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import org.evroren.twinme.ui.mainActivity.MainActivity;

/**
 * A tab of the main screen that keeps the activity it is attached to, null while detached.
 */
public abstract class AppFragment extends Fragment {
    public MainActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.activity = (MainActivity) context;
    }

    @Override
    public void onDetach() {
        this.activity = null;

        super.onDetach();
    }
}

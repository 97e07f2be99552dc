package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A tab of the main screen that keeps the activity it is attached to, null while detached.
 */
public abstract class AppFragment extends Fragment {
    public ServiceActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.activity = (ServiceActivity) context;
    }

    @Override
    public void onDetach() {
        this.activity = null;

        super.onDetach();
    }
}

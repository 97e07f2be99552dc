package unnamed;

import android.content.Context;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

/** The base of the main screen's tab fragments: the screen they are shown in while attached. */
public class BaseFragment extends Fragment {
    public TwinmeActivity activity;

    /**
     * Enables or disables a menu action; a menu without it is left as it is.
     */
    public static void setMenuItemEnabled(MenuItem item, boolean enabled) {
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TwinmeActivity) {
            this.activity = (TwinmeActivity) context;
        }
    }

    @Override
    public void onDetach() {
        this.activity = null;
        super.onDetach();
    }
}

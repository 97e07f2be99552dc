package unnamed;

import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * The state a screen keeps for its support action mode: the mode, the bar that shows it (in the
 * layout or in a popup) and the fade that runs on that bar.
 */
public class CompatDelegate {
    public Window window;
    public ViewGroup subDecor;
    public ActionMode actionMode;
    public ActionBarContextView actionModeView;
    public PopupWindow actionModePopup;
    public Runnable showActionModePopup;
    public ViewPropertyAnimatorCompat fadeAnim;
    /** Finishes the action mode on back; enabled only while a mode is shown. */
    public OnBackPressedCallback actionModeBackCallback;

    /**
     * With the mode gone, back no longer goes to it.
     */
    public void afterActionModeDestroyed() {
        if (actionModeBackCallback != null) {
            actionModeBackCallback.setEnabled(actionMode != null);
        }
    }
}

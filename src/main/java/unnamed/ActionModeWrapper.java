package unnamed;

import android.content.Context;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportActionModeWrapper;

/**
 * A framework action mode over a support one. It keeps the support mode so that callers can find
 * the wrapper they already made for it.
 */
public class ActionModeWrapper extends SupportActionModeWrapper {
    public final ActionMode wrappedMode;

    public ActionModeWrapper(Context context, ActionMode mode) {
        super(context, mode);
        this.wrappedMode = mode;
    }
}

/*
 * Base helper for reading input-method state. Every method returns false or null here, and
 * subclasses can override any of them.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class InputMethodHelper {

    public boolean isActive(InputMethodManager inputMethodManager) {
        return false;
    }

    public View getFocusedView(InputMethodManager inputMethodManager) {
        return null;
    }

    public Object getInputTarget(InputMethodManager inputMethodManager) {
        return null;
    }


}

package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Clicks on a screen's toolbar (kind 0): the toolbar takes them, so they do not reach the views
 * below it, and the keyboard closes.
 */
public final class ToolbarClickListener implements View.OnClickListener {

    public final BaseCallActivity activity;
    public final byte kind;

    public ToolbarClickListener(BaseCallActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}

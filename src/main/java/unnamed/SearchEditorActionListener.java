package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The editor action of a search field: the search runs as the text changes, so the action key
 * (search, done) is taken here and has no default effect; other keys and a hardware Enter pass on.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final Activity activity;
    public final byte mode;

    public SearchEditorActionListener(Activity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (event != null && event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        return actionId != EditorInfo.IME_NULL;
    }
}

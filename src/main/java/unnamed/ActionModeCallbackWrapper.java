package unnamed;

import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * The text selection callback of a text view on Android 8.0 and 8.1, passing each call on to the
 * wrapped callback; text-processing entries stay only while the text can be changed or selected.
 */
public final class ActionModeCallbackWrapper implements ActionMode.Callback {
    public final ActionMode.Callback wrappedCallback;
    public final TextView textView;

    public ActionModeCallbackWrapper(ActionMode.Callback wrappedCallback, TextView textView) {
        this.wrappedCallback = wrappedCallback;
        this.textView = textView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return wrappedCallback.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if (!textView.isTextSelectable() && !textView.isEnabled()) {
            for (int i = menu.size() - 1; i >= 0; i--) {
                Intent intent = menu.getItem(i).getIntent();
                if (intent != null && Intent.ACTION_PROCESS_TEXT.equals(intent.getAction())) {
                    menu.removeItem(menu.getItem(i).getItemId());
                }
            }
        }
        return wrappedCallback.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return wrappedCallback.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        wrappedCallback.onDestroyActionMode(mode);
    }
}

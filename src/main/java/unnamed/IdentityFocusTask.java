package unnamed;

import android.view.View;

import org.evroren.twinme.ui.EditIdentityActivity;

/**
 * Posted when a field of the identity editor gets the focus: the scroll view brings that field
 * (kind 0 the name, 1 the description) into sight above the keyboard.
 */
public final class IdentityFocusTask implements Runnable {
    public final EditIdentityActivity activity;
    public final byte kind;

    public IdentityFocusTask(EditIdentityActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        View field = this.kind == 0 ? this.activity.firstEditText : this.activity.secondEditText;
        this.activity.scrollView.scrollTo(0, field.getTop());
    }
}

package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import org.evroren.twinme.ui.externalCallActivity.EditExternalCallActivity;

/**
 * Focus listener of the two text fields of an edit screen: gaining focus scrolls the field into
 * view 100 ms later, once the keyboard has resized the screen. Mode 0 is the first field, any
 * other mode the second; losing focus does nothing.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener, Runnable {

    public final KeyboardAwareActivity activity;
    public final byte mode;

    public FocusChangeListener(KeyboardAwareActivity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && this.activity.contentView != null) {
            this.activity.contentView.postDelayed(this, 100L);
        }
    }

    @Override
    public void run() {
        KeyboardAwareActivity activity = this.activity;
        EditText field;
        switch (this.mode) {
            case 0:
                field = activity.firstEditText;
                break;
            default:
                field = activity.secondEditText;
                break;
        }
        if (field == null || activity.scrollView == null) {
            return;
        }
        // The description of a call link scrolls on to the save button below it.
        if (field == activity.secondEditText && activity instanceof EditExternalCallActivity) {
            new ScrollToBottomTask((EditExternalCallActivity) activity, (byte) 0).run();
            return;
        }
        // The field's top is read when the task runs, in the scroll view's coordinates.
        Rect bounds = new Rect();
        field.getDrawingRect(bounds);
        activity.scrollView.offsetDescendantRectToMyCoords(field, bounds);
        activity.scrollView.smoothScrollTo(0, bounds.top);
    }
}

package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.evroren.twinme.ui.groups.EditGroupActivity;

/**
 * Touches on the name (mode 0) and description (mode 1) fields and on save (mode 2) of the group
 * edit screen: taps go to the field's gesture detector, and a drag on a field slides the content.
 */
public final class EditGroupTouchListener implements View.OnTouchListener {

    public final EditGroupActivity activity;
    public final GestureDetector gestureDetector;
    public final byte mode;

    public EditGroupTouchListener(EditGroupActivity activity, GestureDetector gestureDetector, byte mode) {
        this.activity = activity;
        this.gestureDetector = gestureDetector;
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean handled = this.gestureDetector.onTouchEvent(event);
        if (this.mode != 2) {
            handled = this.activity.handleSlideTouch(event) || handled;
        }
        return handled;
    }
}

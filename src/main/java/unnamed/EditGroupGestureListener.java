/*
 * Turns a confirmed single tap on the group editing screen into one of four actions chosen by a
 * byte code: close, save, or focus the name or description field and open the keyboard. Double
 * taps and long presses do nothing. onDown claims every touch so the detector sees the whole
 * gesture. The listener holds no state besides the activity and the code.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import org.evroren.twinme.ui.groups.EditGroupActivity;

public final class EditGroupGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final EditGroupActivity activity;
    public final byte action;

    /**
     * The int code is narrowed to a byte, so values outside -128 to 127 wrap; for example, 258
     * becomes 2.
     */
    public EditGroupGestureListener(EditGroupActivity activity, int action) {
        this.activity = activity;
        this.action = (byte) action;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        // A second tap within the double-tap window lands here and is declined. That cancels the
        // pending single-tap confirmation, so a quick double tap triggers no action.
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // Returning true marks the touch as handled, so a caller that forwards the detector's
        // result keeps receiving the gesture's later events.
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {

        switch (action) {

            case 0:
                activity.finish();
                return true;

            case 1:
                activity.saveGroup();
                return true;

            case 2:
                // Focus is read before it is requested, so the caret moves to the end only on the
                // tap that gives focus. On later taps the caret stays where the user put it.
                final boolean hasNameFocus = activity.nameView.hasFocus();
                activity.nameView.requestFocus();
                if (!hasNameFocus) {
                    activity.nameView.setSelection(activity.nameView.getText().length());
                }
                final InputMethodManager nameInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (nameInputMethodManager != null) {
                    nameInputMethodManager.showSoftInput(activity.nameView, InputMethodManager.SHOW_IMPLICIT);
                    // The slide position is reset only when the input method service is available.
                    activity.resetSlidePosition();
                }
                return true;

            case 3:
                // Same focus, caret and keyboard steps as code 2, applied to the description
                // field.
                final boolean hasDescriptionFocus = activity.descriptionView.hasFocus();
                activity.descriptionView.requestFocus();
                if (!hasDescriptionFocus) {
                    activity.descriptionView.setSelection(activity.descriptionView.getText().length());
                }
                final InputMethodManager descriptionInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (descriptionInputMethodManager != null) {
                    descriptionInputMethodManager.showSoftInput(activity.descriptionView, InputMethodManager.SHOW_IMPLICIT);
                    activity.resetSlidePosition();
                }
                return true;

            default:
                // Unknown codes still consume the tap.
                return true;
        }
    }
}

package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/** A menu that slides up from the bottom of the screen; a tap on its handle opens or closes it. */
public class CollapsiblePanel extends ActionFrameView {

    /** The last touch position and the drag since the touch began, while the handle is dragged. */
    public float lastY;
    public float deltaY;
    public boolean opened;

    public CollapsiblePanel(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);
    }

    /**
     * Opens the panel when it is closed, and closes it when it is open.
     */
    public void toggle() {

        if (opened) {
            opened = false;
            dismiss();
        } else {
            opened = true;
            show();
        }
    }
}

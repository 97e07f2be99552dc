package unnamed;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

/**
 * A help panel with an image and a long message that scrolls; the message keeps to the height
 * that the rest of the panel leaves on the screen.
 */
public class ExpandableTextMenu extends ChildView {

    public final TextView textView;
    public final View contentView;
    public int maxTextHeight;

    public ExpandableTextMenu(Context context) {

        super(context);

        textView = messageView;
        textView.setMovementMethod(new ScrollingMovementMethod());
        contentView = actionView;
    }

    /**
     * One button: the panel only has the confirm button.
     */
    public void configure() {

        hideCancelView();
    }

    /**
     * The help is shown on request, so the choice not to show it again is not offered.
     */
    public void enableForceDisplay() {

        hideCancelView();
    }

    /**
     * Also caps the height of the message once the panel is laid out.
     */
    @Override
    public void show() {

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte) 20));
        super.show();
    }
}

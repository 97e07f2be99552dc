package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A confirmation panel that can start at a fixed height and that follows the size of its content
 * when the content changes.
 */
public class SlidingPanel extends ChildView {

    /** A nonzero height replaces the height of the overlay as the start of the slide. */
    public int fixedHeight;
    public boolean animating;
    public View contentView;
    public int contentHeight;
    public View bottomView;
    public int bottomOffset;
    public boolean expanded;
    public boolean collapsed;

    public SlidingPanel(Context context) {

        super(context);

        contentView = messageView;
        bottomView = buttonsView;
    }

    /**
     * Opens the panel once it is laid out; the layout pass honours fixedHeight.
     */
    @Override
    public void show() {

        closing = false;
        setVisibility(View.VISIBLE);
        actionView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte) 3));
        requestLayout();
    }

    public void close() {

        dismiss();
    }

    /**
     * Closes the panel, as each of its buttons does; its observer removes it once closed.
     */
    public void refresh() {

        dismiss();
    }
}

package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import org.evroren.twinme.ui.ShowContactActivity;
import org.evroren.twinme.ui.rooms.ShowRoomActivity;
import org.evroren.twinme.ui.spaces.ShowSpaceActivity;

/**
 * Once the last row of a show screen (contact 2, room 3, space 4) is laid out, makes the content at
 * least as tall as the visible window plus the header, so the content can scroll up over the
 * whole header. Listens once.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Activity activity;
    public final View lastView;
    public final byte mode;

    public LayoutListener(Activity activity, View lastView, byte mode) {
        this.activity = activity;
        this.lastView = lastView;
        this.mode = mode;
    }

    @Override
    public void onGlobalLayout() {
        View contentView;
        int headerHeight;
        switch (mode) {
            case 2:
                contentView = ((ShowContactActivity) activity).mContentView;
                headerHeight = ShowContactActivity.headerHeight;
                break;
            case 3:
                contentView = ((ShowRoomActivity) activity).contentView;
                headerHeight = ShowRoomActivity.headerHeight;
                break;
            default:
                contentView = ((ShowSpaceActivity) activity).contentView;
                headerHeight = ShowSpaceActivity.headerHeight;
                break;
        }
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        lastView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int bottom = (int) (lastView.getY() + lastView.getHeight());
        int contentHeight = Math.max(bottom, rect.height());
        contentView.getLayoutParams().height = contentHeight + headerHeight;
        contentView.requestLayout();
    }
}

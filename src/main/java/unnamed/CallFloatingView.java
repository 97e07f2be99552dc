package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.percentlayout.widget.PercentRelativeLayout;

import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.PercentFrameLayout;

/**
 * The small view of the call in progress that floats over the screens: it can be dragged, goes to
 * the nearest side when let go, and a tap on it opens the call screen.
 */
public final class CallFloatingView extends PercentRelativeLayout implements View.OnTouchListener {

    // Space kept between the view and the edges of its parent, in pixels.
    private static final int MARGIN = 16;

    public GestureDetector gestureDetector;
    public View backgroundView;
    public CircularImageView avatarView;
    public PercentFrameLayout remoteVideoLayout;
    public Runnable onInCallClickListener;
    public ImageDescriptor inCallInfo;

    private float touchOffsetX;
    private float touchOffsetY;

    public CallFloatingView(Context context) {
        super(context);
    }

    public void setOnInCallClickListener(Runnable listener) {
        onInCallClickListener = listener;
    }

    public void onInCallClick() {
        if (onInCallClickListener != null) {
            onInCallClickListener.run();
        }
    }

    /**
     * Shows the avatar of the call's peer and puts the view where it was left on the last screen.
     */
    public void setInCallInfo(ImageDescriptor info) {
        inCallInfo = info;
        if (info.image != null) {
            avatarView.setImageData(getContext(), null, new RoundedBitmapTransform(info.image, 0.5f));
        }
        if (info.position != null) {
            setX(info.position.x);
            setY(info.position.y);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = getX() - event.getRawX();
                touchOffsetY = getY() - event.getRawY();
                return true;

            case MotionEvent.ACTION_MOVE:
                setX(event.getRawX() + touchOffsetX);
                setY(event.getRawY() + touchOffsetY);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Back to the nearest side, at the height where it was let go.
                ViewGroup parent = (ViewGroup) getParent();
                int side = parent != null && getX() + getWidth() / 2f < parent.getWidth() / 2f ? -1 : 1;
                snapTo(new Point(side, 0), this, true);
                return true;

            default:
                return false;
        }
    }

    /**
     * Moves the view to a side of its parent: x -1 is the left side and 1 the right one; y -1 is
     * the top, 1 the bottom and 0 keeps the height (within the parent).
     */
    public void snapTo(Point side, View view, boolean animate) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null) {
            return;
        }
        float x = side.x < 0 ? MARGIN : parent.getWidth() - view.getWidth() - MARGIN;
        float y;
        if (side.y < 0) {
            y = MARGIN;
        } else if (side.y > 0) {
            y = parent.getHeight() - view.getHeight() - MARGIN;
        } else {
            y = Math.max(MARGIN, Math.min(view.getY(), parent.getHeight() - view.getHeight() - MARGIN));
        }
        if (animate) {
            view.animate().x(x).y(y).start();
        } else {
            view.setX(x);
            view.setY(y);
        }
    }
}

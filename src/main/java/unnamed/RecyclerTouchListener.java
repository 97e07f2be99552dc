/*
 * Watches touches on a RecyclerView of contacts and turns single taps into callbacks on a
 * ContactListListener. Each intercepted event first goes to a GestureDetector, which calls this
 * object's gesture methods and sets the singleTapped and scroll flags. On ACTION_UP after a tap,
 * the item under the finger is found, and the type of its holder picks the callback. ACTION_DOWN,
 * ACTION_CANCEL and a handled tap clear the flags, so each gesture starts from a clean state.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerTouchListener implements RecyclerView.OnItemTouchListener, GestureDetector.OnGestureListener {

    /*
     * Override RecyclerView.OnItemTouchListener Methods
     */

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {

    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {

        // The detector runs before the switch, so onSingleTapUp has already set singleTapped when
        // the ACTION_UP case reads it.
        gestureDetector.onTouchEvent(e);

        switch (e.getAction()) {

            case MotionEvent.ACTION_UP: {
                // singleTapped is set only by onSingleTapUp.
                if (singleTapped) {
                    // The flags are cleared before the lookup, so they are reset even when no
                    // child lies under the finger.
                    singleTapped = false;
                    horizontalScroll = false;
                    verticalScroll = false;
                    View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (view != null) {
                        View subview = recyclerView.findContainingItemView(view);
                        // The holder of the containing item view picks the callback, while the
                        // position is taken from the holder of the child found, or -1 when there
                        // is none.
                        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = subview == null ? null : recyclerView.getChildViewHolder(subview);
                        androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);

                        int position = viewHolder != null ? viewHolder.getAbsoluteAdapterPosition() : -1;
                        if (holder instanceof ContactItemHolder) {
                            // The listener's boolean becomes the intercept result for this
                            // ACTION_UP.
                            return this.listener.onContactItemClick(position);

                        } else if (holder instanceof HeaderHolder) {
                            return this.listener.onHeaderClick();

                        } else {
                            // Taps on items with any other holder type are ignored.
                            return false;
                        }
                    }
                }
                return false;
            }

            case MotionEvent.ACTION_DOWN:
            // A new gesture or a cancel clears all three flags, so no state from an earlier
            // gesture is carried over.
            case MotionEvent.ACTION_CANCEL: {
                singleTapped = false;
                horizontalScroll = false;
                verticalScroll = false;
                return false;
            }
        }

        // Moves and all other actions are only passed to the detector and are never intercepted.
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /*
     * Override GestureDetector.OnGestureListener Methods
     */

    @Override
    public boolean onDown(@NonNull MotionEvent e) {

        return false;
    }

    @Override
    public boolean onFling(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {

        float deltaX = Math.abs(velocityX);
        float deltaY = Math.abs(velocityY);

        // The item is looked up from e1, where the fling started; whatever it finds, the method
        // returns false, so the fling is not consumed.
        View firstChildView = this.recyclerView.findChildViewUnder(e1.getX(), e1.getY());
        if (firstChildView != null) {
            View subview = this.recyclerView.findContainingItemView(firstChildView);
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = subview == null ? null : this.recyclerView.getChildViewHolder(subview);
            androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder = this.recyclerView.getChildViewHolder(firstChildView);
            int position = viewHolder != null ? viewHolder.getAbsoluteAdapterPosition() : -1;
            if ((holder instanceof ContactItemHolder)) {
                this.listener.getClass();
            }
        }

        return false;
    }

    @Override
    public void onLongPress(@NonNull MotionEvent e) {

    }

    @Override
    public boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {

        if (!this.horizontalScroll && !this.verticalScroll) {
            // The direction is fixed on the first scroll of a gesture: horizontal when |dx| is
            // more than twice |dy|. With dx 30 and dy 10, 30 > 20 gives horizontal; with dx 15 and
            // dy 10, 15 > 20 fails and gives vertical.
            if (Math.abs(distanceX) > Math.abs(distanceY) * 2) {
                this.horizontalScroll = true;
            } else {
                this.verticalScroll = true;
            }
        }
        return false;
    }

    @Override
    public void onShowPress(@NonNull MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(@NonNull MotionEvent e) {
        // Only the flag is set here; the click is delivered later, on ACTION_UP in
        // onInterceptTouchEvent.
        this.singleTapped = true;
        return false;
    }

    /*
     * Constructor
     */

    public RecyclerTouchListener(@NonNull BaseCallActivity activity, @NonNull RecyclerView recyclerView, @NonNull ContactListListener listener) {

        this.listener = listener;
        this.recyclerView = recyclerView;
        // The detector uses the activity as its Context and this object as its listener, so its
        // callbacks land on the gesture methods above.
        this.gestureDetector = new GestureDetector(activity, this);

    }

    //
    // Fields
    //

    @NonNull
    public final ContactListListener listener;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final GestureDetector gestureDetector;

    /**
     * Set by onSingleTapUp; cleared on ACTION_DOWN, on ACTION_CANCEL and when a tap is handled.
     */
    public boolean singleTapped;

    /**
     * At most one of the two scroll flags is set per gesture, by the first onScroll.
     */
    public boolean horizontalScroll;

    public boolean verticalScroll;
}

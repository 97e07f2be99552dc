/*
 * Recognizes a single tap on a RecyclerView row and asks a ChildPredicate whether that row counts.
 * b feeds every MotionEvent to a GestureDetector first; the detector's onSingleTapUp callback sets
 * flingSeen, and the ACTION_UP branch of b then reads and clears that flag, finds the child under
 * the touch point and, only when its holder is a ColorViewHolder, returns the predicate's answer
 * for the child's adapter position. The other gesture callbacks do nothing, returning false where
 * a value is needed.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GestureTouchListener implements ni2, GestureDetector.OnGestureListener
{
    public final ChildPredicate listener;
    public final GestureDetector detector;
    public boolean flingSeen;

    public GestureTouchListener(final BaseCallActivity recorder, final ChildPredicate listener) {
        this.listener = listener;
        // The activity serves as the Context for the detector, which reports its gestures back to
        // this object.
        this.detector = new GestureDetector(recorder, this);
    }

    @Override
    public final void c(final boolean disallow) {
    }

    @Override
    public final boolean b(final RecyclerView recyclerView, final MotionEvent motionEvent) {
        // The detector runs before the switch, so on ACTION_UP onSingleTapUp has already set
        // flingSeen.
        this.detector.onTouchEvent(motionEvent);
        // getAction is not masked, so pointer actions that carry a pointer index fall into the
        // default branch.
        switch (motionEvent.getAction()) {
            default: {
                return false;
            }
            case MotionEvent.ACTION_DOWN: {
                // A new gesture starts with the flag cleared, so a tap from an earlier gesture
                // cannot carry over.
                this.flingSeen = false;
                return false;
            }
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL: {
                return this.flingSeen = false;
            }
            case MotionEvent.ACTION_UP: {
                if (!this.flingSeen) {
                    return false;
                }
                this.flingSeen = false;
                final View child = recyclerView.E(motionEvent.getX(), motionEvent.getY());
                if (child != null) {
                    final View itemView = recyclerView.F(child);
                    final androidx.recyclerview.widget.RecyclerView.ViewHolder holder = (itemView == null) ? null : recyclerView.N(itemView);
                    final androidx.recyclerview.widget.RecyclerView.ViewHolder childHolder = RecyclerView.O(child);
                    // Position is -1 when the child has no holder, and the predicate receives that
                    // value unchanged.
                    final int position = (childHolder != null) ? childHolder.getAbsoluteAdapterPosition() : -1;
                    if (holder instanceof ColorViewHolder) {
                        return this.listener.isChildEligible(recyclerView, position);
                    }
                }
                return false;
            }
        }
    }

    @Override
    public final boolean onDown(final MotionEvent event) {
        return false;
    }

    @Override
    public final void onLongPress(final MotionEvent event) {
    }

    @Override
    public final boolean onFling(final MotionEvent start, final MotionEvent end, final float velocityX, final float velocityY) {
        return false;
    }

    @Override
    public final void onShowPress(final MotionEvent event) {
    }

    @Override
    public final boolean onScroll(final MotionEvent start, final MotionEvent end, final float distanceX, final float distanceY) {
        return false;
    }

    @Override
    public final boolean onSingleTapUp(final MotionEvent motionEvent) {
        this.flingSeen = true;
        return false;
    }

    @Override
    public final void a(final MotionEvent event) {
    }
}

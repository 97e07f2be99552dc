/*
 * Drives a RecyclerView's fling and smooth-scroll animations one frame at a time through an
 * OverScroller. fling and smoothScrollBy reset the last positions, set the settling state and
 * start the scroller, and runIfNecessary then posts run for the next frame. Each run applies the
 * movement since the previous frame and posts itself again until the scroll ends, after which the
 * view goes idle.
 */
package unnamed;

import android.os.Build;
import android.view.animation.BaseInterpolator;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

public final class RecyclerViewScroller implements Runnable {

    /**
     * Scroller position at the previous frame. It is zeroed at every start because both fling and
     * startScroll begin at 0,0, so each frame's delta is current minus last.
     */
    public int lastY;
    public int lastX;

    public final RecyclerView recyclerView;
    /**
     * True only while run executes. During that time runIfNecessary just sets repostPending, and
     * run reposts itself once at its end.
     */
    public boolean running;

    public OverScroller overScroller;

    /**
     * Interpolator the current overScroller was built with. OverScroller receives it at
     * construction, so the scroller is rebuilt whenever a different one is needed.
     */
    public Interpolator interpolator;

    public boolean repostPending;

    public RecyclerViewScroller(RecyclerView recyclerView) {

        this.recyclerView = recyclerView;

        this.interpolator = RecyclerView.N0;

        this.running = false;
        this.repostPending = false;

        this.overScroller = new OverScroller(recyclerView.getContext(), RecyclerView.N0);
    }

    public final void fling(int velocityX, int velocityY) {

        RecyclerView recyclerView = this.recyclerView;

        // State 2 is RecyclerView's SCROLL_STATE_SETTLING. A fling always uses the default
        // interpolator, rebuilding the scroller if a smooth scroll changed it.
        recyclerView.setScrollState(2);

        this.lastY = this.lastX = 0;

        if (this.interpolator != RecyclerView.N0) {

            this.interpolator = RecyclerView.N0;

            this.overScroller = new OverScroller(recyclerView.getContext(), RecyclerView.N0);
        }

        // The bounds are the whole int range, so the fling itself never clamps; it stops in run
        // once movement is no longer consumed.
        this.overScroller.fling(0, 0, velocityX, velocityY,

                Integer.MIN_VALUE, Integer.MAX_VALUE,

                Integer.MIN_VALUE, Integer.MAX_VALUE
        );

        runIfNecessary();
    }

    public final void runIfNecessary() {

        if (this.running) {

            this.repostPending = true;

            return;
        }

        RecyclerView r = this.recyclerView;

        r.removeCallbacks(this);
        r.postOnAnimation(this);
    }

    public final void smoothScrollBy(int dx, int dy, int duration, BaseInterpolator baseInterpolator) {

        int scrollDuration;

        RecyclerView recyclerView = this.recyclerView;

        boolean horizontal = true;

        // Integer.MIN_VALUE asks for a duration computed along the dominant axis, with ties going
        // vertical. For example dx 540 in a 1080-wide view with dy 100 gives (0.5 + 1) × 300 = 450
        // ms.
        if (duration == Integer.MIN_VALUE) {

            int absDx = Math.abs(dx);
            int absDy = Math.abs(dy);

            if (absDx <= absDy) {
                horizontal = false;
            }

            int distance = horizontal ? absDx : absDy;

            // The duration grows with the distance relative to the view size, capped at 2 seconds.
            scrollDuration = Math.min((int) (((((float) distance) / (horizontal ? recyclerView.getWidth() : recyclerView.getHeight())) + 1.0f) * 300.0f), 2000);
        } else {
            scrollDuration = duration;
        }

        Interpolator interpolator = baseInterpolator;

        if (baseInterpolator == null) {
            interpolator = RecyclerView.N0;
        }

        if (this.interpolator != interpolator) {

            this.interpolator = interpolator;

            this.overScroller = new OverScroller(recyclerView.getContext(), interpolator);
        }

        this.lastY = this.lastX = 0;

        recyclerView.setScrollState(2);

        this.overScroller.startScroll(0, 0, dx, dy, scrollDuration);

        runIfNecessary();
    }

    @Override
    public final void run() {

        RecyclerView recyclerView = this.recyclerView;

        // pair, preScrollPair and nestedPair are all this one x0 array. Each step zeroes it, lets
        // a view method fill it, and reads the result back through pair.
        int[] pair = recyclerView.x0;

        // When the view's r field is null, this frame stops the scroller and posts nothing
        // further.
        if (recyclerView.r == null) {

            recyclerView.removeCallbacks(this);
            this.overScroller.abortAnimation();
            return;
        }

        this.repostPending = false;

        this.running = true;

        recyclerView.p();

        OverScroller overScroller = this.overScroller;

        // computeScrollOffset is false once the animation has ended, which skips all movement for
        // this frame.
        if (overScroller.computeScrollOffset()) {

            int currX = overScroller.getCurrX();
            int currY = overScroller.getCurrY();
            int dx = currX - this.lastX;
            int dy = currY - this.lastY;

            this.lastX = currX;
            this.lastY = currY;

            int unconsumedX = RecyclerView.o(dx, recyclerView.M, recyclerView.O, recyclerView.getWidth());
            int unconsumedY = RecyclerView.o(dy, recyclerView.N, recyclerView.P, recyclerView.getHeight());

            int[] preScrollPair = recyclerView.x0;

            preScrollPair[0] = 0;
            preScrollPair[1] = 0;

            if (recyclerView.v(unconsumedX, unconsumedY, 1, preScrollPair, null)) {

                unconsumedX -= pair[0];
                unconsumedY -= pair[1];
            }

            if (recyclerView.getOverScrollMode() != 2) {
                recyclerView.n(unconsumedX, unconsumedY);
            }

            int consumedX;
            int consumedY;

            if (recyclerView.q != null) {

                pair[0] = 0;
                pair[1] = 0;

                recyclerView.i0(unconsumedX, unconsumedY, pair);

                consumedX = pair[0];
                consumedY = pair[1];

                unconsumedX -= consumedX;
                unconsumedY -= consumedY;

                SmoothScrollTask smoothScroll = recyclerView.r.e;

                if (smoothScroll != null && !smoothScroll.pendingInitialRun && smoothScroll.running) {

                    int itemCount = recyclerView.l0.b();

                    // Keeps the smooth scroller's target below the item count from l0.b(). With no
                    // items it is stopped; a target of 50 with 20 items is moved to 19.
                    if (itemCount == 0) {

                        smoothScroll.stop();

                    } else if (smoothScroll.targetPosition >= itemCount) {

                        smoothScroll.targetPosition = itemCount - 1;

                        smoothScroll.onAnimation(consumedX, consumedY);

                    } else {

                        smoothScroll.onAnimation(consumedX, consumedY);
                    }
                }

            } else {

                consumedX = 0;
                consumedY = 0;
            }

            if (!recyclerView.t.isEmpty()) {
                recyclerView.invalidate();
            }

            int[] nestedPair = recyclerView.x0;

            nestedPair[0] = 0;
            nestedPair[1] = 0;

            recyclerView.w(consumedX, consumedY, unconsumedX, unconsumedY, null, 1, nestedPair);

            // Whatever w leaves in the shared array is subtracted, giving the distance that went
            // unconsumed this frame.
            int remainingX = unconsumedX - pair[0];
            int remainingY = unconsumedY - pair[1];

            if (consumedX != 0 || consumedY != 0) {
                recyclerView.x(consumedX, consumedY);
            }

            if (!RecyclerView.c(recyclerView)) {
                recyclerView.invalidate();
            }

            boolean finishedX = overScroller.getCurrX() == overScroller.getFinalX();
            boolean finishedY = overScroller.getCurrY() == overScroller.getFinalY();

            // The scroll ends when the scroller is finished, or when each axis has either reached
            // its final position or left distance unconsumed. A nonzero remainingY can therefore
            // end it while the scroller still runs.
            boolean doneScrolling = overScroller.isFinished()
                    || ((finishedX || remainingX != 0) && (finishedY || remainingY != 0));

            SmoothScrollTask pendingScroll = recyclerView.r.e;

            // A smooth scroll still waiting for its first run keeps the animation going even when
            // the scroll is done.
            if ((pendingScroll == null || !pendingScroll.pendingInitialRun) && doneScrolling) {

                if (recyclerView.getOverScrollMode() != 2) {

                    int currVelocity = (int) overScroller.getCurrVelocity();

                    // The speed takes its sign from the leftover distance. remainingX -12 with
                    // speed 800 gives velocityX -800, and the branch below passes the positive 800
                    // to onAbsorb.
                    int velocityX = remainingX < 0 ? -currVelocity : remainingX > 0 ? currVelocity : 0;
                    int velocityY = remainingY < 0 ? -currVelocity : remainingY > 0 ? currVelocity : 0;

                    if (velocityX < 0) {
                        recyclerView.z();

                        if (recyclerView.M.isFinished()) {
                            recyclerView.M.onAbsorb(-velocityX);
                        }
                    } else if (velocityX > 0) {
                        recyclerView.A();

                        if (recyclerView.O.isFinished()) {
                            recyclerView.O.onAbsorb(velocityX);
                        }
                    }

                    if (velocityY < 0) {
                        recyclerView.B();

                        if (recyclerView.N.isFinished()) {
                            recyclerView.N.onAbsorb(-velocityY);
                        }
                    } else if (velocityY > 0) {
                        recyclerView.y();

                        if (recyclerView.P.isFinished()) {
                            recyclerView.P.onAbsorb(velocityY);
                        }
                    }

                    if ((velocityX != 0) || (velocityY != 0)) {
                        recyclerView.postInvalidateOnAnimation();
                    }
                }

                if (RecyclerView.L0) {

                    PrefetchRegistry registry = recyclerView.k0;
                    int[] prefetchPositions = registry.prefetchPositions;

                    if (prefetchPositions != null) {
                        Arrays.fill(prefetchPositions, -1);
                    }

                    registry.count = 0;
                }
            } else {

                // Not done yet: schedule the next frame and hand this frame's consumed distance to
                // j0 when it is present.
                runIfNecessary();

                androidx.recyclerview.widget.a gapWorker = recyclerView.j0;

                if (gapWorker != null) {
                    gapWorker.a(recyclerView, consumedX, consumedY);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                FrameVelocityHelper.setVelocitySafely(recyclerView, Math.abs(overScroller.getCurrVelocity()));
            }
        }

        SmoothScrollTask smoothScroller = recyclerView.r.e;

        // Runs whether or not the scroller moved, so a smooth scroll waiting for its first run is
        // started with zero distance.
        if (smoothScroller != null && smoothScroller.pendingInitialRun) {
            smoothScroller.onAnimation(0, 0);
        }

        this.running = false;

        // A post requested during this frame is made now. Otherwise the view returns to state 0,
        // SCROLL_STATE_IDLE, and q0 is called with 1.
        if (this.repostPending) {

            recyclerView.removeCallbacks(this);

            recyclerView.postOnAnimation(this);

        } else {

            recyclerView.setScrollState(0);
            recyclerView.q0(1);
        }
    }
}

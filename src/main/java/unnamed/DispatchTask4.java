package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.internal.play_billing.zzjs;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.ReferenceQueue;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

/**
 * Runnable whose behaviour is chosen by kind. Each case casts target to its own type, so a task
 * must be built with the target type its kind expects, or run() throws ClassCastException.
 */
public final class DispatchTask4 implements Runnable {
    public final byte kind;
    public final Object target;

    public DispatchTask4(Object t, byte k) {
        kind = k;
        target = t;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Kind 0 never returns. It blocks on the reference queue and hands each dequeued
                // reference to onEntryReleased, so it needs a thread of its own.
                MultiHandler r = (MultiHandler) target;
                while (true) {
                    try {
                        while (true) {
                            r.onEntryReleased((LoaderEntry) ((ReferenceQueue) r.holder).remove());
                        }
                    } catch (InterruptedException e) {
                        // Restoring the interrupt status does not end this case; the outer loop
                        // simply goes on.
                        Thread.currentThread().interrupt();
                    }
                }
            }

            case 1:
            {
                // Kind 1 is one frame of an auto-scroll. It reposts itself with postOnAnimation
                // while it continues and clears running to stop.
                FlingAnimator animator = (FlingAnimator) this.target;
                DropDownListView listView = animator.view;
                PulseEnvelope envelope = animator.envelope;
                if (animator.running) {
                    // The first frame starts the envelope at the current time. It sets holdUntil
                    // to that start time, which makes it non-zero as the check below requires.
                    if (animator.starting) {
                        animator.starting = false;
                        envelope.startTime = AnimationUtils.currentAnimationTimeMillis();
                        envelope.switchTime = -1L;
                        envelope.holdUntil = envelope.startTime;
                        envelope.switchLevel = 0.5f;
                    }
                    // Keeps going until more than decayDuration has passed since switchTime. A
                    // switchTime of 0 or less means no switch has happened yet, so the scroll
                    // continues.
                    if (
                        ((envelope.switchTime <= 0L) || (AnimationUtils.currentAnimationTimeMillis() <= (envelope.switchTime + envelope.decayDuration)))
                        && animator.canContinue()
                    ) {
                        // Sends a single ACTION_CANCEL (action 3) so the list's own touch handling
                        // stops before it is scrolled programmatically.
                        if (animator.cancelPending) {
                            animator.cancelPending = false;
                            long now = SystemClock.uptimeMillis();
                            MotionEvent e = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                            listView.onTouchEvent(e);
                            e.recycle();
                        }
                        if (envelope.holdUntil != 0L) {
                            long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                            float levelAt = envelope.valueAt(currentAnimationTimeMillis);
                            long timeSinceUpdate = currentAnimationTimeMillis - envelope.holdUntil;
                            // holdUntil also serves as the last update time, so each frame scrolls
                            // only for the time since the previous frame.
                            envelope.holdUntil = currentAnimationTimeMillis;
                            // 4v - 4v² peaks at 1 when v = 0.5 and is 0 at v = 0 or 1. For
                            // example, 16 ms elapsed, v = 0.25 and endLevel 10 give 16 * 0.75 * 10
                            // = 120 px.
                            int delta2 = (int) (timeSinceUpdate * (levelAt * 4.0f + -4.0f * levelAt * levelAt) * envelope.endLevel);
                            animator.scroller.scrollListBy(delta2);
                            WeakHashMap viewMap = ViewRegistry.viewMap;
                            listView.postOnAnimation(this);
                        } else {
                            // holdUntil is zero only if the first-frame setup above never ran.
                            ErrorHelper.throwRuntime("Cannot compute scroll delta before calling start()");
                        }
                    } else {
                        animator.running = false;
                    }
                }
            }
            break;

            case 2: {
                BottomSheetBehavior<View> bottomSheetBehavior = (BottomSheetBehavior<View>)((CacheFileHelper)target).target;
                int state = bottomSheetBehavior.q;
                // q is reset to 0 only when it is 2; any other value is left as it is.
                if (state == 2 && state != 0) {
                    bottomSheetBehavior.q = 0;
                }
                break;
            }

            case 3: {
                androidx.fragment.app.DialogFragment dialogFragment = (androidx.fragment.app.DialogFragment)target;
                // Kind 3 hands the fragment's own dialog to its dismiss listener.
                dialogFragment.mOnDismissListener.onDismiss(dialogFragment.mDialog);
                break;
            }

            case 4: {
                AnimatedDrawable drawable = (AnimatedDrawable)this.target;
                // The state is updated before invalidateSelf so the redraw shows the new state.
                drawable.updateState(true);
                drawable.invalidateSelf();
                break;
            }

            case 5: {
                // Kind 5 peeks a drawer from an edge. Gravity 3 is Gravity.LEFT and 5 is
                // Gravity.RIGHT.
                DrawerState dragState = (DrawerState)target;
                DrawerLayout drawerLayout = (DrawerLayout)dragState.host;
                View toClose;
                final int width = ((DragHelper)dragState.dragHelper).edgeSize;
                byte edgeGravity = dragState.gravity;
                boolean isLeftEdge = (edgeGravity == 3);
                int offsetx;
                if (isLeftEdge) {
                    toClose = drawerLayout.f(3);
                    // Only edgeSize of the left drawer shows. A 300 px drawer with a 20 px edge
                    // settles at left = -280; a right drawer settles at parentWidth - edgeSize.
                    offsetx = (toClose != null ? -toClose.getWidth() : 0) + width;
                } else {
                    toClose = drawerLayout.f(5);
                    offsetx = drawerLayout.getWidth() - width;
                }
                // Peeks only if the drawer is still further hidden than the peek position and h()
                // returns 0 for it.
                if (toClose != null
                    && (!isLeftEdge || toClose.getLeft() < offsetx)
                    && (isLeftEdge || toClose.getLeft() > offsetx)
                    && drawerLayout.h(toClose) == 0) {
                    DrawerLayoutParams lp = (DrawerLayoutParams)toClose.getLayoutParams();
                    ((DragHelper)dragState.dragHelper).settleView(toClose, offsetx, toClose.getTop());
                    lp.isPeeking = true;
                    drawerLayout.invalidate();
                    View toCloseForPeekx = drawerLayout.f((edgeGravity == 3) ?  5 : 3);
                    if (toCloseForPeekx != null) {
                        drawerLayout.c(toCloseForPeekx);
                    }
                    // The cancel event is sent only while u is false, and u is then set, so later
                    // runs do not resend it.
                    if (!drawerLayout.u) {
                        long now = SystemClock.uptimeMillis();
                        MotionEvent cancel = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                        int childCount = drawerLayout.getChildCount();
                        for (int i = 0; i < childCount; ++i) {
                            drawerLayout.getChildAt(i).dispatchTouchEvent(cancel);
                        }
                        cancel.recycle();
                        drawerLayout.u = true;
                    }
                }
                break;
            }

            case 6: {
                DropDownListView listView = (DropDownListView)target;
                // The pending press is cleared before the drawable state is refreshed, so the
                // refresh no longer sees it.
                listView.pendingPress = null;
                listView.drawableStateChanged();
                break;
            }

            case 7: {
                ScrollBarView scrollBar = (ScrollBarView)this.target;
                ValueAnimator fadeAnimator = scrollBar.animator;
                // State 1 cancels the running fade first, then falls into state 2. Both fade to 0
                // over 500 ms and set state 3. Other states are left unchanged.
                switch (scrollBar.fadeState) {
                    case (byte)1:
                        fadeAnimator.cancel();
                        // falls through
                    case (byte)2:
                        scrollBar.fadeState = (byte)3;
                        // Starting from the current animated value continues the fade from the
                        // visible alpha without a jump.
                        fadeAnimator.setFloatValues(new float[]{((Float)fadeAnimator.getAnimatedValue()), 0f});
                        fadeAnimator.setDuration(500L);
                        fadeAnimator.start();
                        break;
                    default:
                        break;
                }
                break;
            }

            case 8:
                ((androidx.fragment.app.f)target).d();
                break;

            case 9:
                ((androidx.fragment.app.r)target).x(true);
                break;

            case 10: {
                VideoViewHolder holder = (VideoViewHolder)this.target;
                MediaPlayer mp = holder.player;
                // The counter stops rescheduling itself once the player is gone or not ready.
                if ((mp != null) && holder.ready) {
                    holder.currentPosition = mp.getCurrentPosition();
                    // Milliseconds become whole seconds, for example 65400 ms becomes 65.
                    int playback = (int)(holder.currentPosition / 1000.0D);
                    holder.counterView.setText(ClipboardHelper.formatDuration(playback, "mm:ss"));
                    float rawScale = Theme.scale;
                    float adjustedScale = DrawableUtils.scaledValue(Theme.metrics, 60.0f, 2.0F, rawScale);
                    long delay = (long)(playback * 0.5f / adjustedScale);
                    holder.handler.postDelayed(this, delay);
                    holder.seekBar.setProgress(playback);
                }
                break;
            }

            case 11: {
                TouchHelper touchHelper = (TouchHelper)this.target;
                VelocityCalculator calc = touchHelper.calculator;
                // With nothing being dragged there is no scroll and no repost, so the frame loop
                // ends here.
                if (touchHelper.holder == null) {
                    return;
                }
                long now = System.currentTimeMillis();
                // Long.MIN_VALUE marks that no scroll has started, so the first step has a
                // duration of 0.
                long scrollDuration = touchHelper.scrollStart == Long.MIN_VALUE ? 0L : now - touchHelper.scrollStart;
                final RecyclerView.LayoutManager lm = touchHelper.recyclerView.getLayoutManager();
                Rect tempRect = touchHelper.rect;
                // The rect is created once and reused on every frame.
                if (tempRect == null) {
                    touchHelper.rect = new Rect();
                    tempRect = touchHelper.rect;
                }
                View itemView = touchHelper.holder.itemView;
                if (lm.b == null) {
                    tempRect.set(0, 0, 0, 0);
                } else {
                    tempRect.set(lm.b.P(itemView));
                }
                int dx = 0;
                int dy = 0;
                int termX = (int) (touchHelper.positionX + touchHelper.speedX);
                if (lm.d()) {
                    // Moving left, a negative dx is how far the item passes the padded start.
                    // Moving right, dx is how far its end passes the padded end, floored at 0. For
                    // example, 850 + 200 + 0 - 1000 gives 50. Otherwise dx is 0.
                    dx = termX - touchHelper.rect.left - touchHelper.recyclerView.getPaddingLeft();
                    // a leftward overshoot is kept as it is
                    if (!(touchHelper.speedX < 0.0f && dx < 0)) {
                        if (touchHelper.speedX > 0.0f) {
                            dx = termX + touchHelper.holder.itemView.getWidth() + touchHelper.rect.right - (touchHelper.recyclerView.getWidth() - touchHelper.recyclerView.getPaddingRight());
                            dx = dx > 0 ? dx : 0;
                        } else {
                            dx = 0;
                        }
                    }
                }
                int termY = (int) (touchHelper.positionY + touchHelper.speedY);
                if (lm.e()) {
                    dy = termY - touchHelper.rect.top - touchHelper.recyclerView.getPaddingTop();
                    // an upward overshoot is kept as it is
                    if (!(touchHelper.speedY < 0.0f && dy < 0)) {
                        if (touchHelper.speedY > 0.0f) {
                            dy = termY + touchHelper.holder.itemView.getHeight() + touchHelper.rect.bottom - (touchHelper.recyclerView.getHeight() - touchHelper.recyclerView.getPaddingBottom());
                            dy = dy > 0 ? dy : 0;
                        } else {
                            dy = 0;
                        }
                    }
                }
                if (dx != 0) {
                    int itemWidth = touchHelper.holder.itemView.getWidth();
                    touchHelper.recyclerView.getWidth();
                    // computeScroll turns the raw overshoot into this frame's step, using the item
                    // size and how long the scroll has lasted.
                    dx = calc.computeScroll(touchHelper.recyclerView, itemWidth, dx, scrollDuration);
                }
                if (dy != 0) {
                    int itemHeight = touchHelper.holder.itemView.getHeight();
                    touchHelper.recyclerView.getHeight();
                    dy = calc.computeScroll(touchHelper.recyclerView, itemHeight, dy, scrollDuration);
                }
                if (dx != 0 || dy != 0) {
                    // The start time is recorded only on the first non-zero step, so the duration
                    // covers the whole continuous scroll.
                    if (touchHelper.scrollStart == Long.MIN_VALUE) {
                        touchHelper.scrollStart = now;
                    }
                    touchHelper.recyclerView.scrollBy(dx, dy);
                    if (touchHelper.holder != null) {
                        touchHelper.onScroll(touchHelper.holder);
                    }
                    // Any pending scrollRunnable is dropped before this task is posted for the
                    // next frame.
                    touchHelper.recyclerView.removeCallbacks(touchHelper.scrollRunnable);
                    View view = touchHelper.recyclerView;
                    WeakHashMap weakHashMap = ViewRegistry.viewMap;
                    view.postOnAnimation(this);
                } else {
                    // With no movement the clock resets, so the next scroll's duration starts from
                    // zero.
                    touchHelper.scrollStart = Long.MIN_VALUE;
                }
                break;
            }

            case 12: {
                VideoPreviewHolder holder = (VideoPreviewHolder)this.target;
                MediaPlayer player = holder.player;
                // Kind 12 is the same tick as kind 10, but it is gated on isPlaying and uses 80
                // for the scaled value.
                if ((player == null) || !holder.isPlaying) {
                    return;
                }
                holder.position = player.getCurrentPosition();
                int playback = (int)(holder.position / 1000.0D);
                holder.counterView.setText(ClipboardHelper.formatDuration(playback, "mm:ss"));
                float rawScale = Theme.scale;
                long delay = (long)(playback * 0.5f / DrawableUtils.scaledValue(Theme.metrics, 80.0f, 2.0F, rawScale));
                holder.handler.postDelayed(this, delay);
                holder.seekBar.setProgress(playback);
                break;
            }

            case 13: {
                ObserverHolder holder = (ObserverHolder)this.target;
                // Kind 13 registers the holder with its own observer list.
                holder.observers.register(holder);
                break;
            }

            case 14:
                ((StaggeredGridLayoutManager)target).H0();
                break;

            case 15: {
                while (true) {
                    // Kind 15 is a worker loop. It takes tasks under the runner's lock and exits
                    // when nextTask returns null.
                    TaskRunner backend = (TaskRunner)this.target;
                    BackgroundTask task;
                    synchronized (backend) {
                        task = backend.nextTask();
                    }
                    if (task == null)
                        return;

                    ScheduledQueue queue = task.queue;
                    backend = (TaskRunner)this.target;
                    // Timing is measured only when FINE logging is enabled; otherwise start stays
                    // -1 and is never read.
                    boolean loggable = TaskRunner.logger.isLoggable(Level.FINE);
                    long start;
                    if (loggable) {
                        start = System.nanoTime();
                        FileUtils.log(task, queue, "starting");
                    } else {
                        start = -1L;
                    }
                    try {
                        backend.runTask(task);
                    } catch (Throwable t) {
                        // On failure this runnable is first resubmitted to the executor so the
                        // remaining tasks still get a worker. The Throwable is then rethrown,
                        // which ends this thread's loop.
                        try {
                            ((ThreadPoolExecutor) backend.taskBackend.executor).execute(this);
                            throw t;
                        } finally {
                            if (loggable) {
                                long runDuration = System.nanoTime() - start;
                                FileUtils.log(task, queue, "failed a run in " + FileUtils.formatNanos(runDuration));
                            }
                        }
                    }
                    if (loggable) {
                        long runDuration = System.nanoTime() - start;
                        FileUtils.log(task, queue, "finished run in " + FileUtils.formatNanos(runDuration));
                    }

                }
            }

            case 16:
                ((Toolbar)target).u();
                break;

            case 17: {
                MenuPresenter menuPresenter = (MenuPresenter)target;
                Window.Callback cb = menuPresenter.windowCallback;
                Menu menu = menuPresenter.panelMenu();
                // Only a MenuBuilder gets startDispatch/stopDispatch around the rebuild.
                // stopDispatch sits in finally so an exception still closes the bracket.
                final MenuBuilder dispatchCanceledMenuBuilder = menu instanceof MenuBuilder ? (MenuBuilder) menu : null;
                if (dispatchCanceledMenuBuilder != null) {
                    dispatchCanceledMenuBuilder.startDispatch();
                }
                try {
                    menu.clear();
                    // If either callback declines, the menu is left empty rather than half built.
                    if (!(cb.onCreatePanelMenu(0, menu)) || !(cb.onPreparePanel(0, null, menu))) {
                        menu.clear();
                    }
                } finally {
                    if (dispatchCanceledMenuBuilder != null) {
                        dispatchCanceledMenuBuilder.stopDispatch();
                    }
                }
                break;
            }

            case 18:
                ((DragHelper)target).setDragState(0);
                break;

            default: {
                // Any kind not listed lands here. It resets the client, reports
                // EXECUTE_ASYNC_TIMEOUT with the shared result, and then delivers that same result
                // to the handler.
                ServiceHandler handler = (ServiceHandler)this.target;
                BillingClient billingClient = handler.client;
                billingClient.resetState(0);
                zzjs eventType = zzjs.EXECUTE_ASYNC_TIMEOUT;
                jr timeOutResult = ResultHolder.result;
                billingClient.executeAsync(handler.callbackId, timeOutResult, eventType);
                handler.deliver(timeOutResult);
                break;
            }
        }
    }
}

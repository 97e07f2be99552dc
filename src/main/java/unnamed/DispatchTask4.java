/*
 * Packs several unrelated jobs into one Runnable, and the byte kind picks which job runs against
 * target, which each case casts to the type it needs. Several jobs repost themselves to repeat:
 * the fling autoscroll on each animation frame and the two video counters through their handler,
 * each stopping once its running or playing condition fails. Kind 15 drains a task runner's queue
 * on the current thread, and kind 0 blocks on a reference queue until interrupted. A kind without
 * a case does nothing.
 */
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

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.ReferenceQueue;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

public final class DispatchTask4 implements Runnable {
    public final byte kind;
    /**
     * Must be of the type that the case for kind casts to; any other object makes run throw
     * ClassCastException.
     */
    public final Object target;

    public DispatchTask4(Object t, byte k) {
        kind = k;
        target = t;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Kind 0 returns only when interrupted. It blocks on the reference queue and hands each dequeued
                // reference to onEntryReleased, so it needs a thread of its own.
                MultiHandler handler = (MultiHandler) target;
                while (true) {
                    try {
                        while (true) {
                            handler.onEntryReleased((LoaderEntry) ((ReferenceQueue) handler.holder).remove());
                        }
                    } catch (InterruptedException e) {
                        // The interrupt status is restored and this case ends.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }

            case 1:
            {
                FlingAnimator animator = (FlingAnimator) this.target;
                PopupListView listView = animator.view;
                PulseEnvelope envelope = animator.envelope;
                if (animator.running) {
                    // The first run after a start records the start time, clears the switch time
                    // with -1, and sets holdUntil to that start so later deltas are measured from
                    // it.
                    if (animator.starting) {
                        animator.starting = false;
                        envelope.startTime = AnimationUtils.currentAnimationTimeMillis();
                        envelope.switchTime = -1L;
                        envelope.holdUntil = envelope.startTime;
                        envelope.switchLevel = 0.5f;
                    }
                    // Scrolling goes on while no switch time is set, or while the current time is
                    // still within decayDuration of it, and the animator allows it to continue.
                    if (
                        ((envelope.switchTime <= 0L) || (AnimationUtils.currentAnimationTimeMillis() <= (envelope.switchTime + envelope.decayDuration)))
                        && animator.canContinue()
                    ) {
                        // A pending cancel sends an ACTION_CANCEL event (action 3) to the list, so
                        // its own touch handling drops the current gesture before the list
                        // scrolls.
                        if (animator.cancelPending) {
                            animator.cancelPending = false;
                            long now = SystemClock.uptimeMillis();
                            MotionEvent e = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                            listView.onTouchEvent(e);
                            e.recycle();
                        }
                        // A holdUntil of zero means start has not set the envelope up, and then no
                        // delta can be computed.
                        if (envelope.holdUntil != 0L) {
                            long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                            float levelAt = envelope.valueAt(currentAnimationTimeMillis);
                            long timeSinceUpdate = currentAnimationTimeMillis - envelope.holdUntil;
                            envelope.holdUntil = currentAnimationTimeMillis;
                            // The factor 4l - 4l² peaks at 1 when the level is 0.5: after 16 ms at
                            // level 0.5 with endLevel 2, delta = (int)(16 × 1 × 2) = 32; at level
                            // 1 the factor is 0, and truncation to int drops fractions.
                            int delta = (int) (timeSinceUpdate * (levelAt * 4.0f + -4.0f * levelAt * levelAt) * envelope.endLevel);
                            animator.scroller.scrollListBy(delta);
                            WeakHashMap viewMap = ViewCompatHelper.animators;
                            // Reposts itself for the next animation frame, which keeps the scroll
                            // going until the condition above fails.
                            listView.postOnAnimation(this);
                        } else {
                            ErrorHelper.throwRuntime("Cannot compute scroll delta before calling start()");
                        }
                    } else {
                        // Clearing running ends the loop, because later runs then skip all of the
                        // work.
                        animator.running = false;
                    }
                }
            }
            break;

            case 4: {
                AnimatedDrawable drawable = (AnimatedDrawable)this.target;
                // The state is updated before invalidateSelf, so the redraw uses the new state.
                drawable.updateState(true);
                drawable.invalidateSelf();
                break;
            }

            case 6: {
                PopupListView listView = (PopupListView)target;
                // The pending press is cleared before the drawable state refreshes, so the refresh
                // no longer shows it as pressed.
                listView.pendingPress = null;
                listView.drawableStateChanged();
                break;
            }

            case 7: {
                ScrollBarView scrollBar = (ScrollBarView)this.target;
                ValueAnimator fadeAnimator = scrollBar.animator;
                // State 1 first cancels the running animation, and then states 1 and 2 both start
                // a 500 ms fade from the current animated value down to 0 and move to state 3; any
                // other state is left alone.
                switch (scrollBar.fadeState) {
                    case (byte)1:
                        fadeAnimator.cancel();
                        // falls through
                    case (byte)2:
                        scrollBar.fadeState = (byte)3;
                        fadeAnimator.setFloatValues(new float[]{((Float)fadeAnimator.getAnimatedValue()), 0f});
                        fadeAnimator.setDuration(500L);
                        fadeAnimator.start();
                        break;
                    default:
                        break;
                }
                break;
            }

            case 10: {
                VideoViewHolder holder = (VideoViewHolder)this.target;
                MediaPlayer mp = holder.player;
                if ((mp != null) && holder.ready) {
                    holder.currentPosition = mp.getCurrentPosition();
                    // The position in milliseconds becomes whole seconds, so 12,750 ms shows as
                    // 12.
                    int playback = (int)(holder.currentPosition / 1000.0D);
                    holder.counterView.setText(ClipboardHelper.formatDuration(playback, "mm:ss"));
                    float rawScale = Theme.scale;
                    float adjustedScale = DrawableUtils.scaledValue(Theme.metrics, 60.0f, 2.0F, rawScale);
                    // The repost delay grows with the playback second and shrinks with the scaled
                    // value: 10 s with a scaled value of 2.0 gives (long)2.5 = 2 ms, and 0 s
                    // reposts with no delay.
                    long delay = (long)(playback * 0.5f / adjustedScale);
                    // The job repeats only while a player exists and is ready; otherwise it stops
                    // without reposting.
                    holder.handler.postDelayed(this, delay);
                    holder.seekBar.setProgress(playback);
                }
                break;
            }

            case 12: {
                VideoPreviewHolder holder = (VideoPreviewHolder)this.target;
                MediaPlayer player = holder.mediaPlayer;
                // Returns without reposting once the player is gone or playback has stopped, which
                // ends the update cycle.
                if ((player == null) || !holder.isPlaying) {
                    return;
                }
                holder.position = player.getCurrentPosition();
                int playback = (int)(holder.position / 1000.0D);
                holder.counterView.setText(ClipboardHelper.formatDuration(playback, "mm:ss"));
                float rawScale = Theme.scale;
                // Same delay rule as kind 10, but with 80 in place of 60 as the input to
                // scaledValue.
                long delay = (long)(playback * 0.5f / DrawableUtils.scaledValue(Theme.metrics, 80.0f, 2.0F, rawScale));
                holder.handler.postDelayed(this, delay);
                holder.seekBar.setProgress(playback);
                break;
            }

            case 13: {
                ObserverHolder holder = (ObserverHolder)this.target;
                // The holder registers itself with its own observer list.
                holder.observers.register(holder);
                break;
            }

            case 15: {
                while (true) {
                    TaskRunner backend = (TaskRunner)this.target;
                    BackgroundTask task;
                    // The next task is taken while holding the runner's lock, and a null result
                    // ends the drain loop and the run.
                    synchronized (backend) {
                        task = backend.nextTask();
                    }
                    if (task == null)
                        return;

                    TaskQueue queue = task.queue;
                    backend = (TaskRunner)this.target;
                    // The logging level is checked once per task; start stays -1 when logging is
                    // off, and it is read only on the logging paths.
                    boolean loggable = TaskRunner.logger.isLoggable(Level.FINE);
                    long start;
                    if (loggable) {
                        start = System.nanoTime();
                        FileUtils.logPadded(task, queue, "starting");
                    } else {
                        start = -1L;
                    }
                    try {
                        backend.runTask(task);
                    } catch (Throwable t) {
                        try {
                            ((ThreadPoolExecutor) backend.backend.executor).execute(this);
                            throw t;
                        } finally {
                            if (loggable) {
                                long runDuration = System.nanoTime() - start;
                                FileUtils.logPadded(task, queue, "failed a run in " + FileUtils.formatDuration(runDuration));
                            }
                        }
                    }
                    if (loggable) {
                        long runDuration = System.nanoTime() - start;
                        FileUtils.logPadded(task, queue, "finished run in " + FileUtils.formatDuration(runDuration));
                    }

                }
            }

            case 17: {
                ActionBarHost menuPresenter = (ActionBarHost)target;
                Window.Callback cb = menuPresenter.windowCallback;
                Menu menu = menuPresenter.panelMenu();
                // Only a MenuBuilder stops dispatching item changes around the rebuild. Dispatching
                // restarts in finally so an exception still closes the bracket.
                final MenuBuilder dispatchCanceledMenuBuilder = menu instanceof MenuBuilder ? (MenuBuilder) menu : null;
                if (dispatchCanceledMenuBuilder != null) {
                    dispatchCanceledMenuBuilder.stopDispatchingItemsChanged();
                }
                try {
                    menu.clear();
                    // onPreparePanel is called only when onCreatePanelMenu returns true; if either
                    // returns false the menu is cleared again, so no partly built items are left.
                    if (!(cb.onCreatePanelMenu(0, menu)) || !(cb.onPreparePanel(0, null, menu))) {
                        menu.clear();
                    }
                } finally {
                    if (dispatchCanceledMenuBuilder != null) {
                        dispatchCanceledMenuBuilder.startDispatchingItemsChanged();
                    }
                }
                break;
            }

            case 18:
                ((DragHelper)target).setDragState(0);
                break;
        }
    }
}

package unnamed;

import android.animation.ValueAnimator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The scroll bars of a list: where their thumbs are, whether they show, and the fade that hides
 * them a while after the list stops scrolling (states 0 hidden, 1 visible, 2 fading in or shown,
 * 3 fading out).
 */
public final class ScrollBarView {
    private static final long HIDE_DELAY = 1500L;

    public final RecyclerView recyclerView;
    public final RecyclerView hostView;
    public final int minScrollBarSize;
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    public final ValueAnimator showHideAnimator = animator;
    private final DispatchTask4 hideTask = new DispatchTask4(this, (byte) 7);
    public byte fadeState;
    public int animationState;
    public int state;
    public int viewWidth;
    public int viewHeight;
    public boolean verticalVisible;
    public boolean horizontalVisible;
    public int verticalThumbOffset;
    public int verticalThumbLength;
    public int horizontalThumbOffset;
    public int horizontalThumbLength;

    public ScrollBarView(RecyclerView recyclerView, int minScrollBarSize) {
        this.recyclerView = recyclerView;
        this.hostView = recyclerView;
        this.minScrollBarSize = minScrollBarSize;
        this.animator.addListener(new AnimationEndListener(this));
        this.animator.addUpdateListener(animation -> recyclerView.invalidate());
        recyclerView.addOnScrollListener(new ScrollBarScrollListener(this));
        recyclerView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            viewWidth = right - left;
            viewHeight = bottom - top;
        });
    }

    /**
     * Visible (1) shows the bars and plans their fade; hidden (0) drops the plan and redraws.
     */
    public void setState(int state) {
        this.state = state;
        recyclerView.removeCallbacks(hideTask);
        if (state == 1) {
            if (fadeState == 3) {
                animator.cancel();
            }
            if (fadeState == 0 || fadeState == 3) {
                fadeState = 1;
                animationState = 1;
                // Before the first run the animator has no value yet: the bars start hidden.
                Object alpha = animator.getAnimatedValue();
                animator.setFloatValues(alpha instanceof Float ? (Float) alpha : 0f, 1f);
                animator.setDuration(500L);
                animator.start();
            }
            recyclerView.postDelayed(hideTask, HIDE_DELAY);
        } else if (state == 0) {
            fadeState = 0;
        }
        recyclerView.invalidate();
    }
}

/*
 * Holds a front view that the user drags sideways to uncover what lies behind it, like a
 * swipe-to-reveal row. dragBy moves the front view by a finger delta and clamps it to one view
 * width, settle then snaps it open or closed with a 200 ms animation, and onDraw clips this
 * layout's own drawing to the uncovered strip. The offset and the open flag are shared by all of
 * these. Direction is mirrored for right-to-left layouts. setFrontView must be called before any
 * drag or slide.
 */
package org.evroren.twinme.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import mobi.skred.app.R;

public class SliderLayout extends RelativeLayout {

    /**
     * Translation of the front view: from -width (open) to 0 (closed) left-to-right, and from 0 to
     * width (open) right-to-left.
     */
    private float offset;
    private View frontView = null;
    private boolean open;
    /**
     * Read once from resources, so a direction change needs a new instance.
     */
    private final boolean rtl;

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        offset = 0.f;
        open = false;
        rtl = context.getResources().getBoolean(R.bool.is_rtl);
        // A ViewGroup skips onDraw by default, and the clip in onDraw depends on it running.
        setWillNotDraw(false);
    }

    public SliderLayout(Context context) {
        super(context);
        offset = 0.f;
        open = false;
        rtl = context.getResources().getBoolean(R.bool.is_rtl);
        setWillNotDraw(false);
    }

    /**
     * Only the open flag is reset; the offset and the view's current translation are left as they
     * are.
     */
    public void setFrontView(View view) {

        frontView = view;
        open = false;
    }

    private void slideOpen() {

        open = true;

        // The flag is set even when the early return skips the animation because the view is
        // already fully open.
        if (rtl) {
            if (offset < getWidth()) {
                offset = getWidth();
            } else {
                return;
            }
        } else {
            if (offset > -getWidth()) {
                offset = -getWidth();
            } else {
                return;
            }
        }

        // Animates from the view's current translation, so a partial drag continues smoothly to
        // the end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(frontView, "translationX", offset);
        animator.setDuration(200);
        // Redraws each frame so the clip in onDraw follows the moving view.
        animator.addUpdateListener(animator1 -> invalidate());
        animator.start();

    }

    public void slideClosed() {

        open = false;

        if (rtl) {
            if (offset > 0) {
                offset = 0.f;
            } else {
                return;
            }
        } else {
            if (offset < 0) {
                offset = 0.f;
            } else {
                return;
            }
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(frontView, "translationX", offset);
        animator.setDuration(200);
        animator.addUpdateListener(animator1 -> invalidate());
        animator.start();

    }

    /**
     * Compares raw screen coordinates, such as those from a touch event, against this layout's
     * bounds moved to screen position; when closed, it always answers false.
     */
    public boolean isPointOnOpenView(float x, float y) {

        if (!open) {
            return false;
        }

        Rect r = new Rect();

        getDrawingRect(r);

        int[] offsets = new int[2];

        getLocationOnScreen(offsets);

        r.offset(offsets[0], offsets[1]);

        return r.contains((int) x, (int) y);
    }

    /**
     * A positive amount moves the view left in both directions: left-to-right, width 300 and
     * offset 0, dragBy(50) gives -50, and dragBy(400) clamps to -300.
     */
    public void dragBy(float amount) {

        if (rtl) {
            offset -= amount;
            if (offset < 0f) {
                offset = 0f;
            } else if (offset > getWidth()) {
                offset = getWidth();
            }
        } else {
            offset -= amount;
            if (offset > 0f) {
                offset = 0f;
            } else if (offset < -getWidth()) {
                offset = -getWidth();
            }
        }

        frontView.setTranslationX(offset);
        invalidate();
    }

    public boolean isOpen() {

        return open;
    }

    /**
     * Left-to-right with width 400: open at offset -250 is not past -300, so it closes; closed at
     * -120 is past -100, so it opens.
     */
    public void settle() {

        // An open view stays open only when dragged less than a quarter back;
        // a closed view opens once dragged past a quarter of the width.
        if (open) {

            if (rtl) {
                if (offset > 0.75f * getWidth()) {
                    slideOpen();
                } else {
                    slideClosed();
                }
            } else {
                if (offset < -0.75f * getWidth()) {
                    slideOpen();
                } else {
                    slideClosed();
                }
            }
        } else {
            if (rtl) {
                if (offset > 0.25f * getWidth()) {
                    slideOpen();
                } else {
                    slideClosed();
                }
            } else {
                if (offset < -0.25f * getWidth()) {
                    slideOpen();
                } else {
                    slideClosed();
                }
            }
        }
    }

    /**
     * Left-to-right with width 400 and offset -100, only x 300 to 400 is drawn, the strip the
     * front view has uncovered.
     */
    @Override
    public void onDraw(Canvas canvas) {

        if (rtl) {
            canvas.clipRect(0, 0, offset, getHeight());
        } else {
            canvas.clipRect(getWidth() + offset, 0, getWidth(), getHeight());
        }

        super.onDraw(canvas);
    }
}

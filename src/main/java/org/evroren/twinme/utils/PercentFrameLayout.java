package org.evroren.twinme.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the video renderers of a call: its children are centred in a frame placed and sized in percent of the layout by setPosition.
 */
public class PercentFrameLayout extends ViewGroup {

    private int xPercent = 0;
    private int yPercent = 0;
    private int widthPercent = 100;
    private int heightPercent = 100;

    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The frame's left and top edges and its size, each in percent of the layout's own size; for example 0, 0, 100, 100 fills it.
     */
    public void setPosition(int xPercent, int yPercent, int widthPercent, int heightPercent) {
        this.xPercent = xPercent;
        this.yPercent = yPercent;
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(getDefaultSize(Integer.MAX_VALUE, widthMeasureSpec));
        final int height = MeasureSpec.getSize(getDefaultSize(Integer.MAX_VALUE, heightMeasureSpec));
        setMeasuredDimension(width, height);

        // Children may take the frame's size at most; a renderer keeps its video's aspect within it.
        final int childWidthSpec = MeasureSpec.makeMeasureSpec(width * widthPercent / 100, MeasureSpec.AT_MOST);
        final int childHeightSpec = MeasureSpec.makeMeasureSpec(height * heightPercent / 100, MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = right - left;
        final int height = bottom - top;
        // The frame in the layout's own coordinates.
        final int frameLeft = width * xPercent / 100;
        final int frameTop = height * yPercent / 100;
        final int frameWidth = width * widthPercent / 100;
        final int frameHeight = height * heightPercent / 100;

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                final int childLeft = frameLeft + (frameWidth - childWidth) / 2;
                final int childTop = frameTop + (frameHeight - childHeight) / 2;
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            }
        }
    }
}

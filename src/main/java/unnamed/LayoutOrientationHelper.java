/*
 * Measures RecyclerView children and the layout manager along one axis, so layout code can run the
 * same way horizontally or vertically. Orientation 0 reads the horizontal side (left, right,
 * width), and any other value reads the vertical side (top, bottom, height); only create checks
 * the value. Each method switches on the stored byte and adds or subtracts the view's margins, or
 * reads a transformed bounding box into one shared Rect.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public final class LayoutOrientationHelper {
    /**
     * Reused by getChildStart and getChildEnd to avoid allocation; its contents hold only until
     * the next such call.
     */
    public final Rect tempRect;
    public final byte orientation;
    public int cachedValue;
    public final RecyclerView.LayoutManager layoutManager;

    public LayoutOrientationHelper(final RecyclerView.LayoutManager layoutManager, final byte orientation) {
        this.orientation = orientation;
        this.cachedValue = Integer.MIN_VALUE;
        this.tempRect = new Rect();
        this.layoutManager = layoutManager;
    }

    /**
     * Maps 0 to a horizontal helper and 1 to a vertical one. Any other value reaches throwMessage
     * with "invalid orientation" and, if that returns, yields null.
     */
    public static LayoutOrientationHelper create(final RecyclerView.LayoutManager layoutManager, final int orientation) {
        switch (orientation) {
            case 0:
                return new LayoutOrientationHelper(layoutManager, (byte)0);
            case 1:
                return new LayoutOrientationHelper(layoutManager, (byte)1);
            default:
                MultiModeAdapter.throwMessage("invalid orientation");
                return null;
        }
    }

    /**
     * End edge with decorations plus the end margin: a decorated bottom of 200 with bottomMargin 8
     * gives 208.
     */
    public int getDecoratedEndWithMargin(final View view) {
        switch (this.orientation) {
            default:
                final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
                return this.layoutManager.getDecoratedBottom(view) + layoutParams.bottomMargin;
            case 0:
                final RecyclerView.LayoutParams layoutParams2 = (RecyclerView.LayoutParams)view.getLayoutParams();
                return this.layoutManager.getDecoratedRight(view) + layoutParams2.rightMargin;
        }
    }

    /**
     * Size along the axis, counting both margins: a decorated height of 100 with margins 4 and 6
     * gives 110.
     */
    public int getDecoratedMeasurementWithMargin(final View view) {
        switch (this.orientation) {
            default:
                final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
                return this.layoutManager.getDecoratedMeasuredHeight(view) + layoutParams.topMargin + layoutParams.bottomMargin;
            case 0:
                final RecyclerView.LayoutParams layoutParams2 = (RecyclerView.LayoutParams)view.getLayoutParams();
                return this.layoutManager.getDecoratedMeasuredWidth(view) + layoutParams2.leftMargin + layoutParams2.rightMargin;
        }
    }

    /**
     * The same measure on the cross axis, so a vertical helper returns width plus the left and
     * right margins.
     */
    public int getDecoratedMeasurementInOtherWithMargin(final View view) {
        switch (this.orientation) {
            default:
                final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
                return this.layoutManager.getDecoratedMeasuredWidth(view) + layoutParams.leftMargin + layoutParams.rightMargin;
            case 0:
                final RecyclerView.LayoutParams layoutParams2 = (RecyclerView.LayoutParams)view.getLayoutParams();
                return this.layoutManager.getDecoratedMeasuredHeight(view) + layoutParams2.topMargin + layoutParams2.bottomMargin;
        }
    }

    /**
     * Start edge minus the start margin: a decorated left of 20 with leftMargin 5 gives 15.
     */
    public int getDecoratedStartWithMargin(final View view) {
        switch (this.orientation) {
            default:
                final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
                return this.layoutManager.getDecoratedTop(view) - layoutParams.topMargin;
            case 0:
                final RecyclerView.LayoutParams layoutParams2 = (RecyclerView.LayoutParams)view.getLayoutParams();
                return this.layoutManager.getDecoratedLeft(view) - layoutParams2.leftMargin;
        }
    }

    /**
     * Full width or height, ignoring padding.
     */
    public int getEndBound() {
        switch (this.orientation) {
            default:
                return this.layoutManager.getHeight();
            case 0:
                return this.layoutManager.getWidth();
        }
    }

    /**
     * Size minus only the end padding: a width of 1080 with paddingRight 16 gives 1064.
     */
    public int getTotalSpace() {
        switch (this.orientation) {
            default:
                return this.layoutManager.getHeight() - this.layoutManager.getPaddingBottom();
            case 0:
                return this.layoutManager.getWidth() - this.layoutManager.getPaddingRight();
        }
    }

    /**
     * Returns the bottom padding, or the right padding for orientation 0.
     */
    public int getStartAfterPadding() {
        switch (this.orientation) {
            default:
                return this.layoutManager.getPaddingBottom();
            case 0:
                return this.layoutManager.getPaddingRight();
        }
    }

    /**
     * Returns the layout manager's height or width measure mode, not a position.
     */
    public int getLayoutStart() {
        switch (this.orientation) {
            default:
                return this.layoutManager.getHeightMode();
            case 0:
                return this.layoutManager.getWidthMode();
        }
    }

    /**
     * Top padding, or left padding for orientation 0.
     */
    public int getPaddingStart() {
        switch (this.orientation) {
            default:
                return this.layoutManager.getPaddingTop();
            case 0:
                return this.layoutManager.getPaddingLeft();
        }
    }

    /**
     * Space inside both paddings: a height of 1920 with top 24 and bottom 48 gives 1848.
     */
    public int getRemainingSpace() {
        switch (this.orientation) {
            default:
                return this.layoutManager.getHeight() - this.layoutManager.getPaddingTop() - this.layoutManager.getPaddingBottom();
            case 0:
                return this.layoutManager.getWidth() - this.layoutManager.getPaddingLeft() - this.layoutManager.getPaddingRight();
        }
    }

    /**
     * Fills tempRect with the child's transformed bounds, including decoration insets (true), and
     * returns the bottom edge, or the right edge for orientation 0.
     */
    public int getChildEnd(final View view) {
        switch (this.orientation) {
            default:
                this.layoutManager.getTransformedBoundingBox(view, true, this.tempRect);
                return this.tempRect.bottom;
            case 0:
                this.layoutManager.getTransformedBoundingBox(view, true, this.tempRect);
                return this.tempRect.right;
        }
    }

    /**
     * Same bounding box as getChildEnd, returning the top edge, or the left edge for orientation
     * 0.
     */
    public int getChildStart(final View view) {
        switch (this.orientation) {
            default:
                this.layoutManager.getTransformedBoundingBox(view, true, this.tempRect);
                return this.tempRect.top;
            case 0:
                this.layoutManager.getTransformedBoundingBox(view, true, this.tempRect);
                return this.tempRect.left;
        }
    }

    /**
     * Shifts every attached child by offset pixels along the axis; a positive value moves children
     * right or down.
     */
    public void offsetChildren(final int offset) {
        switch (this.orientation) {
            case 0:
                this.layoutManager.offsetChildrenHorizontal(offset);
                break;
            default:
                this.layoutManager.offsetChildrenVertical(offset);
                break;
        }
    }
}

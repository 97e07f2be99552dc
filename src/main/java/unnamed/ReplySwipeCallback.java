/*
 * Drives swipe-to-reply on a conversation list. getMovementFlags allows one horizontal swipe
 * direction per row: outgoing items swipe right and others left. onChildDraw moves the row and
 * draws a reply icon that grows and fades in with distance. convertToAbsoluteDirection can cancel
 * one swipe result. The 116-unit distance both caps the row's travel and sizes the icon strip.
 * getMovementFlags sets swipedView and swipeDirection, which onChildDraw reads, so it must run for
 * a row before that row is drawn.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

public final class ReplySwipeCallback extends SwipeTouchCallback {

    /**
     * 1 for a right swipe on outgoing items, 2 for a left swipe on others; it picks the side of
     * the icon strip.
     */
    public int swipeDirection;
    public RecyclerView.ViewHolder currentViewHolder;
    public View swipedView;

    // Set to suppress the swipe result of the next direction conversion.
    public boolean ignoreNextMove = false;

    /**
     * The last dX passed to the base draw; once the row is past the limit, it lets the row move
     * back.
     */
    public float lastTranslation = 0;

    public final Drawable replyIcon;
    public final ConversationHost replyListener;

    public ReplySwipeCallback(RecyclerView recyclerView, ConversationHost replyListener) {
        Resources resources = recyclerView.getResources();
        ThreadLocal typedValue = ResourcesHelper.TYPED_VALUE;
        replyIcon = resources.getDrawable(R.drawable.reply_swipe_icon, null);
        if (replyIcon != null) {
            replyIcon.setTint(Theme.YOUR_INITIALS_TEXT_COLOR);
        }

        this.replyListener = replyListener;
    }

    @Override
    public final int convertToAbsoluteDirection(int flags, int layoutDirection) {
        if (ignoreNextMove) {
            ignoreNextMove = false;
            // The flag clears on use, so only this one call returns no direction.
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        swipedView = viewHolder.itemView;
        PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
        ConversationItem item = holder.item;

        // A null item, a non-replyable item, status 6 or active select mode all disable swiping by
        // returning 0.
        if (null != item && item.replyable && item.status != 6
                && !holder.listener.isSelectMode()) {
            if (holder.item.isOutgoing()) {
                swipeDirection = 1;
                return SwipeTouchCallback.makeSwipeFlags(ItemTouchHelper.RIGHT);
            }
            swipeDirection = 2;
            return SwipeTouchCallback.makeSwipeFlags(ItemTouchHelper.LEFT);
        }
        return 0;
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
            float dY, int actionState, boolean isCurrentlyActive) {

        // Action state 1 is ItemTouchHelper.ACTION_STATE_SWIPE. A touch listener bound to this
        // callback is installed on every such frame.
        if (actionState == 1) {
            recyclerView.setOnTouchListener(new OnTouchDispatcher(this, (byte) 7));
        }

        // Past 116 units the row moves only when the size of dX drops below that of the last applied value.
        if (Math.abs(swipedView.getTranslationX()) < 116 * Theme.DENSITY
                || Math.abs(dX) < Math.abs(lastTranslation)) {
            super.onChildDraw(canvas, recyclerView, viewHolder,
                    dX, dY, actionState, isCurrentlyActive);
            // Only applied values are remembered, so a held-back dX does not raise the comparison
            // point.
            lastTranslation = dX;
        }

        currentViewHolder = viewHolder;

        // Progress from 0 to 1, taken from the row's actual offset. With density 3 the limit is
        // 348, so an offset of 174 gives 0.5, alpha 127 and an icon 18 units by vertical density.
        float f = Math.abs(swipedView.getTranslationX()) / (116 * Theme.DENSITY);
        if (f > 1f) {
            f = 1.0f;
        }

        int alpha = (int) Math.min(255.0, f * 255.0);
        replyIcon.setAlpha(alpha);

        RectF rectF = new RectF(swipedView.getLeft(), swipedView.getTop(),
                swipedView.getRight(), swipedView.getBottom());
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(rectF, paint);

        int swipeDistance = (int) (116 * Theme.DENSITY);
        // The strip is the 116-unit band at the left edge for right swipes and at the right edge
        // for left swipes, the side the moving row uncovers.
        int stripLeft = (swipeDirection == 1) ? swipedView.getLeft() : swipedView.getRight() - swipeDistance;
        int stripRight = (swipeDirection == 1) ? swipedView.getLeft() + swipeDistance : swipedView.getRight();
        RectF rect = new RectF(stripLeft, swipedView.getTop(), stripRight, swipedView.getBottom());
        canvas.drawRect(rect, paint);

        int iconSize = (int) (36 * Theme.VERTICAL_DENSITY * f);

        // Centers the scaled icon in the strip both vertically and horizontally.
        int top = (int) (rect.centerY() - iconSize * 0.5);
        int left = (int) (rect.centerX() - iconSize * 0.5);
        int right = (int) (rect.centerX() + iconSize * 0.5);
        int bottom = top + iconSize;
        replyIcon.setBounds(left, top, right, bottom);

        replyIcon.draw(canvas);
    }
}

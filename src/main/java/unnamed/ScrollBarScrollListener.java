/*
 * Keeps a ScrollBarView in step with a RecyclerView: on each scroll it decides which bars are
 * needed, computes each shown bar's thumb offset and length, and sets the bar's state to 1 while a
 * bar is shown and 0 when none is.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollBarScrollListener extends ScrollListenerBase {

    @NonNull
    public final ScrollBarView scrollBar;

    public ScrollBarScrollListener(@NonNull ScrollBarView scrollBar) {

        this.scrollBar = scrollBar;
    }

    //
    // Override ScrollListenerBase methods
    //

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

        int offsetX = recyclerView.computeHorizontalScrollOffset();
        int offsetY = recyclerView.computeVerticalScrollOffset();

        // Offsets come from the scrolled RecyclerView, while ranges come from the bar's own
        // recyclerView field.
        int minScrollBarSize = scrollBar.minScrollBarSize;

        int verticalRange = scrollBar.recyclerView.computeVerticalScrollRange();

        int viewHeight = scrollBar.viewHeight;

        // A bar shows only when the content is larger than the view and the view is at least
        // minScrollBarSize.
        scrollBar.verticalVisible = verticalRange - viewHeight > 0 && viewHeight >= minScrollBarSize;

        int horizontalRange = scrollBar.recyclerView.computeHorizontalScrollRange();

        int viewWidth = scrollBar.viewWidth;

        scrollBar.horizontalVisible = horizontalRange - viewWidth > 0 && viewWidth >= minScrollBarSize;

        if (scrollBar.verticalVisible || scrollBar.horizontalVisible) {

            if (scrollBar.verticalVisible) {

                float viewHeightFloat = viewHeight;

                float thumbOffset = offsetY;
                thumbOffset += viewHeightFloat / 2f;

                // Worked example: height 1000, range 4000, offset 1000 gives an offset of 1000 ×
                // (1000 + 500) / 4000 = 375 and a length of 1000 × 1000 / 4000 = 250; the min
                // keeps the length within the view height.
                scrollBar.verticalThumbOffset = (int) (viewHeightFloat * thumbOffset / verticalRange);

                int thumbLength = viewHeight * viewHeight / verticalRange;

                scrollBar.verticalThumbLength = Math.min(viewHeight, thumbLength);
            }

            if (scrollBar.horizontalVisible) {

                float viewWidthFloat = viewWidth;

                float thumbOffset = offsetX;
                thumbOffset += viewWidthFloat / 2f;

                scrollBar.horizontalThumbOffset = (int) (viewWidthFloat * thumbOffset / horizontalRange);

                int thumbLength = viewWidth * viewWidth / horizontalRange;

                scrollBar.horizontalThumbLength = Math.min(viewWidth, thumbLength);
            }

            // Only states 0 and 1 are switched to 1; any other state is left as it is while bars
            // are visible.
            if (scrollBar.state == 0 || scrollBar.state == 1) {

                scrollBar.setState((byte) 1);
            }

        } else if (scrollBar.state != 0) {

            // With neither bar needed, any nonzero state returns to 0.
            scrollBar.setState((byte) 0);
        }
    }
}

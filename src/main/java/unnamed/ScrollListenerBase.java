package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list scroll listener that is also told, with the new state, when scrolling starts or stops.
 */
public abstract class ScrollListenerBase extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        onLoadMore(newState);
    }

    /**
     * The scroll state changed; state 0 is idle. A listener that follows only offsets ignores it.
     */
    public void onLoadMore(int state) {
    }
}

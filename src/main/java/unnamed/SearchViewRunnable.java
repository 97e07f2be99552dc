/*
 * Runs a deferred action on a SearchView, chosen by the constructor byte. With 0 it calls the
 * view's s method. With any other value it calls b with null on the view's T field, but only when
 * that field is a w43; otherwise it does nothing.
 */
package unnamed;

import androidx.appcompat.widget.SearchView;

public final class SearchViewRunnable implements Runnable {
    public final SearchView searchView;
    public final byte type;

    public SearchViewRunnable(SearchView searchView, byte b) {
        this.type = b;
        this.searchView = searchView;
    }

    @Override
    public final void run() {
        byte b = this.type;
        SearchView searchView = this.searchView;
        switch (b) {
            case 0:
                searchView.s();
                return;
            default:
                ng0 adapter = searchView.T;
                if (adapter instanceof w43) {
                    adapter.b(null);
                    return;
                }
                return;
        }
    }
}

/*
 * Runs search-suggestion queries for an adapter on the Filter's worker thread and hands the
 * resulting cursor back to it. No query runs unless the search view and its window are visible. A
 * query that throws is logged and treated as no result. adapter must be set before filtering, and
 * it must be a SuggestionsAdapter.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

public final class SuggestionsFilter extends Filter {

    public CursorFilterAdapter adapter;

    public SuggestionsFilter() { }

    @Override
    public final CharSequence convertResultToString(Object resultValue) {
        return adapter.convertToString((Cursor) resultValue);
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint) {
        SuggestionsAdapter suggestionsAdapter = (SuggestionsAdapter) adapter;
        View searchView = suggestionsAdapter.searchView;
        // A null constraint is queried as the empty string.
        String query = constraint == null ? "" : constraint.toString();

        Cursor suggestions = null;
        if (searchView.getVisibility() == View.VISIBLE && searchView.getWindowVisibility() == View.VISIBLE) {
            try {
                suggestions = suggestionsAdapter.querySuggestions(suggestionsAdapter.searchable, query);
                // Access the count to run the query now
                if (suggestions != null) {
                    suggestions.getCount();
                }
            } catch (RuntimeException e) {
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                suggestions = null;
            }
        }

        FilterResults results = new FilterResults();
        if (suggestions != null) {
            results.count = suggestions.getCount();
            results.values = suggestions;
        } else {
            results.count = 0;
            results.values = null;
        }

        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint,
                                  FilterResults results) {
        Cursor oldCursor = adapter.cursor;
        // A null result keeps the current cursor, and the same cursor is never passed to
        // changeCursor again.
        if (results.values != null && results.values != oldCursor) {
            adapter.changeCursor((Cursor) results.values);
        }
    }
}

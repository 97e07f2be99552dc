/*
 * Lets a list view show a spinner adapter that may be null by forwarding each call to the wrapped
 * adapter, with a null adapter acting as an empty list. Rows are drawn with the drop-down views,
 * so the list looks like the spinner's popup. Observers register directly on the wrapped adapter,
 * so its change notices reach the list.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

/** Shows a spinner's adapter in a drop-down list: each row is the adapter's drop-down view. */
public final class DropDownListAdapter implements ListAdapter, SpinnerAdapter {
    public final SpinnerAdapter adapter;

    public DropDownListAdapter(SpinnerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        // With no adapter the count is zero, so isEmpty is true and the list never asks for a row.
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter == null ? null : adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // With no adapter the id is -1, the value returned when there is no row.
        return adapter == null ? -1 : adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // List rows use the drop-down layout rather than the spinner's collapsed view.
        return getDropDownView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return adapter == null ? null : adapter.getDropDownView(position, convertView, parent);
    }

    @Override
    public boolean hasStableIds() {
        // Ids count as stable only when the wrapped adapter says so, and never without an adapter.
        return adapter != null && adapter.hasStableIds();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
    }

    /** A list adapter answers for itself; any other adapter has every row enabled. */
    @Override
    public boolean areAllItemsEnabled() {
        return !(adapter instanceof ListAdapter) || ((ListAdapter) adapter).areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return !(adapter instanceof ListAdapter) || ((ListAdapter) adapter).isEnabled(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 0, so the list may pass any recycled row as convertView to
        // getDropDownView for any position.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }
}

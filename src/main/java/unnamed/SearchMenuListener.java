/*
 * Handles a search menu item collapsing by bringing back the full list. Types 0 and 1 turn on
 * showAll in a SearchListAdapter and redraw it, and any other type resets the FAQ activity's
 * search handler to its question list. Expanding is allowed for every type.
 */
package unnamed;

import android.view.MenuItem;

import org.evroren.twinme.ui.settingsActivity.FAQActivity;

public final class SearchMenuListener implements MenuItem.OnActionExpandListener {

    public final byte type;

    /**
     * Its runtime class must match type: an AdapterHolder for 0, a HolderWrapper around one for 1,
     * a FAQActivity otherwise. A mismatch makes the cast throw ClassCastException.
     */
    public final Object context;

    public SearchMenuListener(Object context, byte type) {

        this.type = type;

        this.context = context;
    }

    @Override
    public final boolean
    onMenuItemActionCollapse(MenuItem menuItem) {
        final byte type = this.type;
        final Object context = this.context;
        switch (type) {
            case 0: {
                final SearchListAdapter attachmentAdapter = ((AdapterHolder) context).adapter;
                // A null adapter is skipped, and the collapse is still allowed.
                if (attachmentAdapter != null) {
                    attachmentAdapter.showAll = true;
                    attachmentAdapter.notifyDataSetChanged();
                }
                return true;
            }
            case 1: {
                final SearchListAdapter attachmentAdapter = ((AdapterHolder) ((HolderWrapper) context).holder).adapter;
                if (attachmentAdapter != null) {
                    attachmentAdapter.showAll = true;
                    attachmentAdapter.notifyDataSetChanged();
                }
                return true;
            }
            default: {
                final FAQActivity faqActivity = (FAQActivity) context;
                final Logger2 service = faqActivity.searchHandler;
                // A null search handler is skipped, so the question list is left as it is.
                if (service != null) {
                    service.reset(faqActivity.questions);
                }
                return true;
            }
        }
    }

    @Override
    public final boolean
    onMenuItemActionExpand(MenuItem menuItem) {
        final byte type = this.type;
        switch (type) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                // Returning true for every type lets the item expand.
                return true;
        }
    }
}

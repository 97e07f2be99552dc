package unnamed;

import android.view.View;

/**
 * Opens a search result: kind 0 a contact, which closes the search, kind 1 a message, which keeps
 * it so the next match can be reached.
 */
public final class SearchItemClickListener implements View.OnClickListener {
    public final SpaceSettingsAdapter adapter;
    public final SearchContentItem item;
    public final byte kind;

    public SearchItemClickListener(SpaceSettingsAdapter adapter, SearchContentItem item, byte kind) {
        this.adapter = adapter;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ((ConnectionState) adapter.items).onSuggestionClicked(item.suggestion, kind == 1);
    }
}

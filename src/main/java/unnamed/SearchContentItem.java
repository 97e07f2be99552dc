package unnamed;

/**
 * A search result row: a contact (codes 3 and 4) or a message (code 5), with what it matched.
 */
public final class SearchContentItem extends SearchItem {
    public final SuggestionEntry suggestion;

    public SearchContentItem(int code, SuggestionEntry suggestion) {
        super(code);
        this.suggestion = suggestion;
    }
}

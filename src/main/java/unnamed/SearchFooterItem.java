package unnamed;

/**
 * The footer row that closes a section of the search results (code 2).
 */
public final class SearchFooterItem extends SearchItem {

    public SearchFooterItem() {
        super(2);
    }
}

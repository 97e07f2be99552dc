package unnamed;

/**
 * What a contact search looks for by name: the normalized text of the query.
 */
public final class SearchFilter {
    public final String query;

    public SearchFilter(String query) {
        this.query = BaseService.normalize(query);
    }
}

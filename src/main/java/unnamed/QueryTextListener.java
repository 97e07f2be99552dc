package unnamed;

/**
 * Follows the text of a search field.
 */
public interface QueryTextListener {
    boolean onQueryChanged(String newText);

    boolean acceptsQuery(String query);
}

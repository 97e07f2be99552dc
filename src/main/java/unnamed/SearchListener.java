package unnamed;

/**
 * Hears the text of a search field as it changes and when it is submitted; true when handled.
 */
public interface SearchListener {

    boolean onQueryTextChange(String text);

    boolean onQueryTextSubmit(String text);
}

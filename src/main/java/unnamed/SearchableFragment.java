package unnamed;

/**
 * A tab that filters what it lists by the text typed in the search field.
 */
public interface SearchableFragment {

    void onSearch(String text);
}

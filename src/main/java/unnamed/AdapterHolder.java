package unnamed;

/**
 * A search screen as its search menu sees it: the list that a closed search shows whole.
 */
public final class AdapterHolder {
    public SearchListAdapter adapter;
}

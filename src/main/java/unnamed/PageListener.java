package unnamed;

/**
 * Told when a page of a list panel is selected or one of its items is opened.
 */
public interface PageListener {
    void onPageSelected(int position);

    void openItem(int selectedId);
}

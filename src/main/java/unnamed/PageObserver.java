package unnamed;

/**
 * Told by a page's progress bar when the page's time is over, to show the next page.
 */
public interface PageObserver {

    void showPage();
}

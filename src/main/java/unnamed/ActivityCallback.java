package unnamed;

/**
 * Base of the callbacks that a presenter reports to on the screen's side; each sub-interface adds its own events.
 */
public interface ActivityCallback {

    /**
     * The current space changed.
     */
    default void onEvent(Space space) {
    }

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void showError(ErrorCode errorCode) {
    }

    /** A link was chosen; screens open it. */
    default void openUrl(String url) {
    }

    /** A list of the given size was loaded; screens that count it show the count. */
    default void onCount(int count) {
    }
}

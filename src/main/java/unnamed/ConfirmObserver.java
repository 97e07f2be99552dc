package unnamed;

/** Told what the user did with a confirmation view (confirmed, cancelled, dismissed) and when the view has closed. */
public interface ConfirmObserver {

    /**
     * Closes the view; the observer acts once it is gone.
     */
    void onDismissClick();

    /**
     * The action of the view, run once it is gone.
     */
    void performAction();

    default void onConfirmClick() {
        onDismissClick();
    }

    default void onCancelClick() {
        onDismissClick();
    }

    default void onCloseViewAnimationEnd(boolean confirmed) {
        performAction();
    }
}

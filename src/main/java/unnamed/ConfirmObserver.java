package unnamed;

/** Told what the user did with a confirmation view (confirmed, cancelled, dismissed) and when the view has closed. */
public interface ConfirmObserver {

    default void onConfirmClick() {
        performAction();
    }

    default void onCancelClick() {
        onDismissClick();
    }

    default void onDismissClick() {
    }

    default void onCloseViewAnimationEnd(boolean confirmed) {
        if (confirmed) {
            performAction();
        }
    }

    /**
     * The confirmed action, run once the view is gone.
     */
    default void performAction() {
    }
}

package unnamed;

/**
 * The observer of a confirmation panel under the names that the profile and settings screens give
 * its events: a click on confirm, on cancel, a dismiss, and the end of the close animation.
 */
public interface ConfirmViewObserver extends CallActionCallbacks {

    void onConfirmClick();

    void onCancelClick();

    void onDismissClick();

    void onCloseViewAnimationEnd(boolean fromConfirmAction);

    @Override
    default void onConfirm() {
        onConfirmClick();
    }

    @Override
    default void onSecond() {
        onCancelClick();
    }

    @Override
    default void onClose() {
        onDismissClick();
    }

    @Override
    default void onClosed(boolean removable) {
        onCloseViewAnimationEnd(removable);
    }
}

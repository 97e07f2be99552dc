package unnamed;

/**
 * The observer of a confirmation panel. The panel reports four events: the confirm button, the
 * second button, a close by the overlay or the back key, and the end of the close animation.
 * Observers name these events in several ways; each name passes the event on to the next name of
 * the same event, so an observer overrides the one that it knows. A second button that no observer
 * handles closes the panel.
 */
public interface CallActionCallbacks {

    //
    // Confirm button
    //

    default void onConfirm() {
        onFirst();
    }

    default void onFirst() {
        onPositiveClick();
    }

    default void onPositiveClick() {
        runAction();
    }

    default void runAction() {
        launchCall();
    }

    default void launchCall() {
        start();
    }

    default void start() {
    }

    //
    // Second button
    //

    default void onSecond() {
        onNegativeClick();
    }

    default void onNegativeClick() {
        onStart();
    }

    default void onStart() {
        dispatchStop();
    }

    default void dispatchStop() {
        onClose();
    }

    //
    // Close by the overlay or the back key
    //

    default void onClose() {
        onCancel();
    }

    default void onCancel() {
        onDismiss();
    }

    default void onDismiss() {
        onThird();
    }

    default void onThird() {
        onHide();
    }

    default void onHide() {
        dispatchCancel();
    }

    default void dispatchCancel() {
        dispatchResume();
    }

    default void dispatchResume() {
    }

    //
    // End of the close animation: the panel can be removed
    //

    default void onClosed(boolean removable) {
        onHide(removable);
    }

    default void onHide(boolean removable) {
        onRemove(removable);
    }

    default void onRemove(boolean removable) {
        onRemoved(removable);
    }

    default void onRemoved(boolean removable) {
        finishTransition(removable);
    }

    default void finishTransition(boolean removable) {
        onDetach(removable);
    }

    default void onDetach(boolean removable) {
        dispatchFinish(removable);
    }

    default void dispatchFinish(boolean removable) {
        dispatchRemoveTemplate();
    }

    default void dispatchRemoveTemplate() {
    }
}

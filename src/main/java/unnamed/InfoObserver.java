package unnamed;

/** Told what happens to an information or menu view: its two action buttons, and when it has opened or closed. */
public interface InfoObserver {

    void onPrimaryActionClick();

    void onSecondaryActionClick();

    void onOpenViewAnimationEnd();

    void onInfoCloseAnimationEnd();
}

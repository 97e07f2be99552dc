package unnamed;

/**
 * The screen that acts on the selected items when one of the selection actions is clicked.
 */
public interface ItemSelectedObserver {

    void onShareActionClick();

    void onDeleteActionClick();
}

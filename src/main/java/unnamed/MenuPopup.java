/*
 * Contract for a popup: show, dismiss, visibility check and its list view.
 */
package unnamed;

public interface MenuPopup {

    boolean isShowing();

    void dismiss();

    void show();

    PopupListView getAnchor();
}

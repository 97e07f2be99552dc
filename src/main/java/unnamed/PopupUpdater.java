/*
 * Runnable that acts on an AnnotationManager's drop-down list, with the byte kind choosing the
 * action. Kind 0 hides the list selection and requests a new layout. Any other kind shows the
 * popup again when the list is attached, has more items than child views, and has no more child
 * views than maxVisibleRows.
 */
package unnamed;

import android.view.View;

public final class PopupUpdater implements Runnable {
    public final byte owner;
    public final AnnotationManager switcher;

    public PopupUpdater(AnnotationManager manager, byte kind) {
        this.owner = kind;
        this.switcher = manager;
    }

    @Override
    public final void run() {
        switch (this.owner) {
            case 0: {
                // The list may be null; then this run does nothing.
                PopupListView list = this.switcher.dropDownList;
                if (list != null) {
                    list.setListSelectionHidden(true);
                    list.requestLayout();
                }
                return;
            }
            default: {
                View list = this.switcher.dropDownList;
                // Each condition reads dropDownList from the manager again rather than using the
                // local.
                if (list != null && list.isAttachedToWindow()
                        && this.switcher.dropDownList.getCount() > this.switcher.dropDownList.getChildCount()
                        && this.switcher.dropDownList.getChildCount() <= this.switcher.maxVisibleRows) {
                    this.switcher.popup.setInputMethodMode(2);
                    this.switcher.show();
                }
                return;
            }
        }
    }
}

/*
 * Supplies the popup and the start and stop hooks for a touch forwarder, in one of two kinds fixed
 * by the constructor. Kind 0 wraps an action menu item view and finds its popup through the item's
 * callback and toolbar. Kind 1 wraps an overflow holder and finds its popup through that holder's
 * menu presenter. For kind 0, forwarding starts only when the popup is showing after the item is
 * invoked; kind 1 always reports it started.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;

public final class MenuItemActionProvider extends TouchForwarder
{
    public final byte kind;
    public final View view;
    
    public MenuItemActionProvider(final ActionMenuItemView view) {
        super(view);
        this.kind = 0;
        this.view = view;
    }
    
    /**
     * The second holder goes to the parent, while the first is kept as the view whose presenter
     * this class uses.
     */
    public MenuItemActionProvider(final OverflowMenuHolder view, final OverflowMenuHolder overflowMenuHolder) {
        super(overflowMenuHolder);
        this.kind = 1;
        this.view = view;
    }
    
    @Override
    public final ShowablePopup getPopup() {
        // Stays null when the callback or its popup helper is missing, so callers must accept
        // null.
        ListMenuPopup menuPopup = null;
        switch (this.kind) {
            case 0: {
                final ItemPopupCallback callback = ((ActionMenuItemView)this.view).r;
                if (callback != null) {
                    final PopupHelper popupHelper = ((ToolbarWrapper)callback).toolbar.y;
                    if (popupHelper != null) {
                        menuPopup = popupHelper.getPopup();
                    }
                }
                return menuPopup;
            }
            default: {
                final PopupHelper popupHelper = ((OverflowMenuHolder)this.view).menuPresenter.x;
                return popupHelper != null ? popupHelper.getPopup() : menuPopup;
            }
        }
    }
    
    @Override
    public final boolean onStartForwarding() {
        switch (this.kind) {
            case 0: {
                final ActionMenuItemView actionMenuItemView = (ActionMenuItemView)this.view;
                final MenuItemInvoker invoker = actionMenuItemView.p;
                // Forwarding counts as started only if the item was invoked and its popup is now
                // showing.
                if (invoker != null && invoker.invokeItem(actionMenuItemView.m)) {
                    final ShowablePopup popup = this.getPopup();
                    if (popup != null && popup.isShowing()) {
                        return true;
                    }
                }
                return false;
            }
            default:
                ((OverflowMenuHolder)this.view).menuPresenter.n();
                return true;
        }
    }
    
    @Override
    public boolean onStopForwarding() {
        switch (this.kind) {
            case 1: {
                final androidx.appcompat.widget.b presenter = ((OverflowMenuHolder)this.view).menuPresenter;
                // A non-null z on the presenter makes this return false without calling g.
                if (presenter.z != null) {
                    return false;
                }
                presenter.g();
                return true;
            }
            default:
                return super.onStopForwarding();
        }
    }
}

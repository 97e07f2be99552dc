package unnamed;

import android.view.View;

import org.evroren.twinme.ui.conversationFilesActivity.ItemSelectedActionView;

/**
 * A click on an action of the selection bar: 0 shares, 1 deletes the selected items. Without an
 * observer the click does nothing.
 */
public final class ItemSelectedActionListener implements View.OnClickListener {
    public final ItemSelectedActionView actionView;
    public final byte action;

    public ItemSelectedActionListener(ItemSelectedActionView actionView, byte action) {
        this.actionView = actionView;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        ItemSelectedObserver observer = actionView.mObserver;
        if (observer == null) {
            return;
        }
        if (action == 0) {
            observer.onShareActionClick();
        } else {
            observer.onDeleteActionClick();
        }
    }
}

/*
 * Forwards a list item click to the neutral button listener of the dialog parameters, passing the
 * dialog and the clicked position. The dialog is then dismissed unless the checked flag is set.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final DialogController holder;

    public final AlertDialogParams owner;

    public DialogItemClickListener(AlertDialogParams alertDialogParams, DialogController controller) {
        this.owner = alertDialogParams;
        this.holder = controller;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.owner.neutralButtonListener.onClick(
                this.holder.dialog, i);
        if (!this.owner.checked) {
            this.holder.dialog.dismiss();
        }
    }
}

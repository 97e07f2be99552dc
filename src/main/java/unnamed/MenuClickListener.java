/*
 * Sends a view click to its PhotoViewHolder by action code. Code 0 runs the primary action only
 * when the host allows it; every other code runs the secondary action.
 */
package unnamed;

import android.view.View;

public final class MenuClickListener implements View.OnClickListener {
    public final byte action;
    public final PhotoViewHolder owner;

    public MenuClickListener(PhotoViewHolder owner, byte action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        byte action = this.action;
        PhotoViewHolder owner = this.owner;

        switch (action) {
            case 0: {
                if (owner.host.isActionAllowed()) {
                    owner.onPrimaryAction();
                }

                break;
            }
            case 1:
                owner.onSecondaryAction();

                break;
            // Codes other than 0 and 1 behave like 1.
            default:
                owner.onSecondaryAction();
        }
    }
}

/*
 * Turns view clicks into calls on a PhotoViewHolder, and keeps a kind byte next to the holder
 * reference.
 */
package unnamed;

import android.view.View;

/**
 * Click listener forwarding to its owner; both kinds open the owner's content.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final byte kind;
    public final PhotoViewHolder owner;

    public ButtonClickListener(PhotoViewHolder owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Called on the UI thread when the view is clicked. The clicked view itself is not used.
     */
    @Override
    public final void onClick(View v) {
        byte k = this.kind;
        PhotoViewHolder h = this.owner;
        switch (k) {
            case 0:
                h.openContent();
                break;
            default:
                h.openContent();
                break;
        }
    }
}

/*
 * Routes a click on a photo row by a kind byte fixed at construction: the click either closes the
 * holder's listener or goes to the holder's handleClick, with no other state kept.
 */
package unnamed;

import android.view.View;

public final class PhotoViewClickListener implements View.OnClickListener {
    /**
     * Being a signed byte, negative kinds also reach the default branch and close the listener.
     */
    public final byte kind;
    public final PhotoViewHolder holder;

    public PhotoViewClickListener(PhotoViewHolder photoViewHolder, byte kind) {
        this.kind = kind;
        this.holder = photoViewHolder;
    }

    @Override
    public final void onClick(View view) {
        byte kind = this.kind;
        PhotoViewHolder photoViewHolder = this.holder;
        // Kind 0 and every kind above 1 close the listener; only kind 1 runs handleClick.
        switch (kind) {
            case 0:
                photoViewHolder.listener.close();
                return;
            case 1:
                photoViewHolder.handleClick();
                return;
            default:
                photoViewHolder.listener.close();
                return;
        }
    }
}

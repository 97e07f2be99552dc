/*
 * Click listener for a peer message row; the kind byte chosen when it is built decides whether a
 * tap goes to handleClick or opens the row's content.
 */
package unnamed;

import android.view.View;

public final class PeerMessageClickListener implements View.OnClickListener {
    public final byte kind;
    public final PeerMessageViewHolder owner;

    public PeerMessageClickListener(PeerMessageViewHolder owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        byte kind = this.kind;
        // The owner is used through its PhotoViewHolder type, which provides listener, handleClick
        // and openContent.
        PhotoViewHolder owner = this.owner;
        // Kind 0 acts only when the listener is ephemeral. Every other kind opens the content.
        switch (kind) {
            case 0:
                if (owner.listener.isEphemeral()) {
                    owner.handleClick();
                    break;
                } else {
                    break;
                }
            case 1:
                owner.openContent();
                break;
            default:
                owner.openContent();
                break;
        }
    }
}

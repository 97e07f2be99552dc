/*
 * Handles a click on a holder's content. Kind 0 opens a "geo:" view intent built from the item's
 * location through the listener's startActivity. Any other kind calls openContent.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class NavigationClickListener implements View.OnClickListener {
    public final PeerLocationViewHolder owner;
    public final byte kind;

    public NavigationClickListener(PeerLocationViewHolder peerLocationViewHolder, byte kind) {
        this.kind = kind;
        this.owner = peerLocationViewHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Builds the URI from latitude and longitude; for example, 48.85 and 2.35 give
                // "geo:48.85,2.35". The owner must be a PhotoViewHolder whose item is a
                // LocationItem, or the casts throw ClassCastException.
                Uri parse = Uri.parse("geo:" + ((LocationItem) ((PhotoViewHolder) this.owner).item).location.latitude + "," + ((LocationItem) ((PhotoViewHolder) this.owner).item).location.longitude);
                Intent intent = new Intent("android.intent.action.VIEW", parse);
                ((PhotoViewHolder) this.owner).listener.startActivity(intent);
                return;
            case 1:
                ((PhotoViewHolder) this.owner).openContent();
                return;
            default:
                ((PhotoViewHolder) this.owner).openContent();
                return;
        }
    }
}

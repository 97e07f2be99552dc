/*
 * Forwards map events to a view holder: a loaded map is snapshotted with the holder as the
 * callback, and a long press opens the item's menu.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public final class MapEventListener implements GoogleMap.OnMapLoadedCallback, GoogleMap.OnMapLongClickListener {
    public final PeerLocationMapViewHolder owner;

    public MapEventListener(PeerLocationMapViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onMapLoaded() {
        PeerLocationMapViewHolder holder = this.owner;
        GoogleMap map = holder.googleMap;
        // While the holder has no map yet, loading takes no snapshot.
        if (map != null) {
            map.snapshot(holder);
        }
    }

    @Override
    public final void onMapLongClick(LatLng position) {
        // Long presses need the owner to be a PhotoViewHolder; any other owner fails this cast.
        PhotoViewHolder holder = (PhotoViewHolder) this.owner;
        ConversationItemBase handler = holder.listener;
        ConversationItem grandparent = holder.item;
        // The long press opens the menu of the item.
        handler.onMenu(grandparent.messageId);
    }
}

package unnamed;

import org.evroren.twinme.utils.MediaMetaData;

/**
 * A track of the device's music library: its content URI, given back as the selection, and what
 * the list shows of it.
 */
public final class MusicItem {

    public final String selection;
    public final MediaMetaData metaData;

    public MusicItem(String selection, MediaMetaData metaData) {
        this.selection = selection;
        this.metaData = metaData;
    }
}

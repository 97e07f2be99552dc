package org.evroren.twinme.utils;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What a streamed track shows: audio (1) or video (2), its title, artist, album, artwork (also as
 * a URI to load it from) and duration in milliseconds.
 */
public final class MediaMetaData {
    public final int type;
    public final String title;
    public final String artist;
    public final String album;
    public final Bitmap artwork;
    public final Bitmap cover;
    public final long duration;
    public final Uri artworkUri;

    public MediaMetaData(int type, String title, String artist, String album, Bitmap artwork, long duration, Uri artworkUri) {
        this.type = type;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.artwork = artwork;
        this.cover = artwork;
        this.duration = duration;
        this.artworkUri = artworkUri;
    }
}

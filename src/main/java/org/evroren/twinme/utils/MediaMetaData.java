package org.evroren.twinme.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a streamed track shows: audio (1) or video (2), its title, artist, album, artwork (also as
 * a URI to load it from) and duration in milliseconds.
 */
public final class MediaMetaData implements Parcelable {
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

    // Parcelable, so that a picked track goes back to its caller in an Intent.
    public static final Creator<MediaMetaData> CREATOR = new Creator<MediaMetaData>() {
        @Override
        public MediaMetaData createFromParcel(Parcel in) {
            return new MediaMetaData(in.readInt(), in.readString(), in.readString(), in.readString(), in.readParcelable(Bitmap.class.getClassLoader()), in.readLong(), in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public MediaMetaData[] newArray(int size) {
            return new MediaMetaData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeString(title);
        out.writeString(artist);
        out.writeString(album);
        out.writeParcelable(artwork, flags);
        out.writeLong(duration);
        out.writeParcelable(artworkUri, flags);
    }
}

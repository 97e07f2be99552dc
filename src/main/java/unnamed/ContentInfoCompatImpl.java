/*
 * Adapts the platform ContentInfo API to two interfaces through one class. Builder methods cast
 * the wrapped object to ContentInfo.Builder and getters cast it to ContentInfo, so calling either
 * kind of method on the other kind throws ClassCastException. build turns the wrapped builder into
 * a ContentInfo and returns it inside a new kind-1 instance wrapped in a ContentInfoWrapper.
 */
package unnamed;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

import java.util.Objects;

public final class ContentInfoCompatImpl implements ContentInfoBuilder, ContentInfoSource {
    // 0 when wrapping a ContentInfo.Builder, 1 when wrapping a ContentInfo.
    public final byte kind;
    public final Object wrapped;

    @Override
    public ClipData getClip() {
        return ((ContentInfo) wrapped).getClip();
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        ((ContentInfo.Builder) wrapped).setLinkUri(linkUri);
    }

    @Override
    public ContentInfoWrapper build() {
        return new ContentInfoWrapper(new ContentInfoCompatImpl(((ContentInfo.Builder) wrapped).build()));
    }

    @Override
    public ContentInfo unwrap() {
        return (ContentInfo) wrapped;
    }

    @Override
    public int getSource() {
        return ((ContentInfo) wrapped).getSource();
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) wrapped).getFlags();
    }

    @Override
    public void setExtras(Bundle extras) {
        ((ContentInfo.Builder) wrapped).setExtras(extras);
    }

    @Override
    public void setFlags(int flags) {
        ((ContentInfo.Builder) wrapped).setFlags(flags);
    }

    @Override
    public String toString() {
        // Only a wrapped ContentInfo prints its contents; a wrapped builder falls back to the
        // default Object text.
        switch (kind) {
            case 1:
                return "ContentInfoCompat{" + wrapped + "}";
            default:
                return super.toString();
        }
    }

    public ContentInfoCompatImpl(ClipData clip, int source) {
        this.kind = 0;
        // ContentInfoHelper creates the builder from the clip and the source.
        this.wrapped = ContentInfoHelper.create(clip, source);
    }

    public ContentInfoCompatImpl(ContentInfo wrapped) {
        this.kind = 1;
        // A null ContentInfo is rejected here, at construction, rather than at the first getter
        // call.
        this.wrapped = Objects.requireNonNull(wrapped);
    }
}

/*
 * Adapts the platform InputContentInfo to the app's InputContent type: every getter, and
 * requestPermission, forwards to the wrapped object.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class InputContentWrapper extends InputContent {

    public final InputContentInfo contentInfo;

    /**
     * Takes an untyped value, and anything that is not an InputContentInfo makes the cast throw
     * ClassCastException.
     */
    public InputContentWrapper(Object o) { this.contentInfo = (InputContentInfo) o; }

    public InputContentWrapper(@NonNull Uri contentUri, @NonNull ClipDescription description, @Nullable Uri linkUri) { this.contentInfo = new InputContentInfo(contentUri, description, linkUri); }

    @Override
    public ClipDescription getDescription() { return this.contentInfo.getDescription(); }

    @Override
    public Uri getContentUri() { return this.contentInfo.getContentUri(); }

    @Override
    public void requestPermission() { this.contentInfo.requestPermission(); }

    @Override
    public Uri getLinkUri() { return this.contentInfo.getLinkUri(); }

    /**
     * Hands back the wrapped object itself, typed as Object.
     */
    @Override
    public Object getInputContentInfo() { return this.contentInfo; }
}

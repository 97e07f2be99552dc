package unnamed;

import android.os.Bundle;

/**
 * An editor that takes content a keyboard commits (an image, a sticker); it tells whether it took
 * it.
 */
public interface ContentReceiver {

    boolean handleReceivedContent(ViewHolderFactory content, int flags, Bundle options);
}

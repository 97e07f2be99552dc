package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.util.UUID;

/**
 * Empties the image loader's memory cache when a twincode or a peer changes, so that the avatars
 * shown are loaded again.
 */
public final class GlideListener extends EvrorenEventObserver {
    public final Glide glide;
    public final byte kind;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GlideListener(Glide glide, byte kind) {
        this.glide = glide;
        this.kind = kind;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onTwincodeUpdated(long requestId, UUID twincodeOutboundId) {
        handler.post(glide::clearMemory);
    }

    @Override
    public void onPeerUpdated(long requestId, UUID peerTwincodeOutboundId) {
        handler.post(glide::clearMemory);
    }
}

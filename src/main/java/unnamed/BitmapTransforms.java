package unnamed;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.util.concurrent.locks.Lock;

/** Drawing on bitmaps: the lock that all draws onto pooled bitmaps take, shared with Glide's own. */
public final class BitmapTransforms {
    public static final Lock DRAW_LOCK = TransformationUtils.getBitmapDrawableLock();

    private BitmapTransforms() {
    }
}

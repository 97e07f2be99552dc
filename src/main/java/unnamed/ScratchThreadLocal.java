package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;

/** A scratch object per thread, chosen by kind: kind 1 a PathMeasure, the others a Path. */
public final class ScratchThreadLocal extends ThreadLocal {
    public final byte kind;

    public ScratchThreadLocal(byte kind) {
        this.kind = kind;
    }

    @Override
    protected Object initialValue() {
        switch (kind) {
            case 1:
                return new PathMeasure();
            default:
                return new Path();
        }
    }
}

package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Fills a TargetInfo field by field and checks it when it is built.
 */
public final class TargetInfoBuilder {
    public final TargetInfo info;

    public TargetInfoBuilder(Context context, String id) {
        this.info = new TargetInfo(context, id);
    }

    /**
     * A shortcut needs a short label and at least one intent.
     */
    public TargetInfo build() {
        if (TextUtils.isEmpty(this.info.shortLabel)) {
            throw new IllegalArgumentException("Shortcut must have a non-empty label");
        }
        if (this.info.intents == null || this.info.intents.length == 0) {
            throw new IllegalArgumentException("Shortcut must have an intent");
        }
        return this.info;
    }
}

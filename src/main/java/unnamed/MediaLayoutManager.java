/*
 * A horizontal, non-reversed list layout whose horizontal scrolling is switched on and off by a
 * flag on the hosting screen.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.evroren.twinme.ui.conversationActivity.PreviewFileActivity;
import org.evroren.twinme.ui.conversationFilesActivity.FullscreenMediaActivity;

public final class MediaLayoutManager extends LinearLayoutManager {
    public final byte kind;
    public final BaseCallActivity host;

    public MediaLayoutManager(BaseCallActivity baseCallActivity, byte kind) {
        super(baseCallActivity, 0, false);
        this.kind = kind;
        this.host = baseCallActivity;
    }

    @Override
    public final boolean canScrollHorizontally() {
        byte kind = this.kind;
        BaseCallActivity baseCallActivity = this.host;
        // Kind 0 reads FullscreenMediaActivity.controlsVisible and any other kind reads
        // PreviewFileActivity.scrollEnabled, so the host must be of the matching type or the cast
        // throws.
        switch (kind) {
            case 0:
                return ((FullscreenMediaActivity) baseCallActivity).controlsVisible;
            default:
                return ((PreviewFileActivity) baseCallActivity).scrollEnabled;
        }
    }
}

/*
 * Handles the clicks of a preview screen's buttons. Each button gets its own listener, and the
 * mode fixed at construction picks the action run on the shared activity.
 */
package unnamed;

import android.view.View;

import mobi.skred.app.R;

import org.evroren.twinme.ui.conversationActivity.AbstractPreviewActivity;

/**
 * The buttons of a preview screen, by mode: 0 close, 1 switch the media quality, 2 send, 3 close the send options.
 */
public final class PreviewClickListener implements View.OnClickListener {
    public final AbstractPreviewActivity activity;
    public final byte mode;

    public PreviewClickListener(AbstractPreviewActivity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        AbstractPreviewActivity activity = this.activity;
        // Mode 3, and any value outside 0 to 2, falls to the default branch and hides the send
        // options.
        switch (this.mode) {
            case 0:
                activity.finish();
                break;
            case 1:
                // The flag is flipped first, so the icon shows the new quality: a switch from SD
                // shows the HD icon.
                activity.highQuality = !activity.highQuality;
                activity.qualityImageView.setImageResource(activity.highQuality ? R.drawable.media_hd_icon : R.drawable.media_sd_icon);
                break;
            case 2:
                activity.sendPreview();
                break;
            default:
                activity.overlayView.setVisibility(View.INVISIBLE);
                activity.menuSendOption.setVisibility(View.INVISIBLE);
                break;
        }
    }
}

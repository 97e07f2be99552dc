/*
 * Runnable that applies one update to the preview screen, chosen by the stored kind: show the
 * preview, bind the thumbnail and title, refresh the buttons, show a file-not-found panel, or show
 * the error state.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import mobi.skred.app.R;

import org.evroren.twinme.ui.conversationActivity.PreviewFileActivity;

public final class PreviewFileTask implements Runnable {
    public final byte kind;
    public final PreviewFileActivity activity;

    public PreviewFileTask(PreviewFileActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        PreviewFileActivity activity = this.activity;
        int codePoint;
        switch (kind) {
            case 0:
                codePoint = PreviewFileActivity.REQUEST_CODE;
                activity.showPreview();
                return;
            case 1:
                codePoint = PreviewFileActivity.REQUEST_CODE;
                // The thumbnail is drawn through a rounded transform, and the play icon shows only
                // when showPlayIcon is set.
                activity.mediaView.setImageData(activity, null, new RoundedBitmapTransform(activity.thumbnail, 0.5f));
                activity.titleView.setText(activity.fileName);
                if (activity.showPlayIcon) {
                    activity.playIcon.setVisibility(View.VISIBLE);
                    return;
                } else {
                    activity.playIcon.setVisibility(View.GONE);
                    return;
                }
            case 2:
                codePoint = PreviewFileActivity.REQUEST_CODE;
                activity.updateButtons();
                return;
            case 3:
                codePoint = PreviewFileActivity.REQUEST_CODE;
                activity.hideLoading();
                activity.hideKeyboard();
                // The panel is added to the activity's root layout, and its observer is an
                // ActionDispatcher of kind 4 that receives the activity, the panel and the root
                // view.
                ViewGroup rootView = activity.findViewById(R.id.preview_activity_layout);
                SlidingPanel slidingPanel = new SlidingPanel(activity);
                slidingPanel.setForceDarkMode(true);
                slidingPanel.setTitle(activity.getString(R.string.deleted_account_view_warning));
                slidingPanel.setMessage(activity.getString(R.string.application_error_file_not_found));
                slidingPanel.setObserver(new ActionDispatcher(activity, slidingPanel, rootView, (byte) 4));
                rootView.addView(slidingPanel);
                slidingPanel.show();
                // The bars are darkened to match the panel, which is forced into dark mode.
                activity.setBarColors(Color.BLACK, Color.rgb(72, 72, 72));
                // The pending count drops by one before updateButtons runs, so the buttons are
                // computed from the lowered count.
                activity.pendingCount--;
                activity.updateButtons();
                return;
            default:
                // Default branch: the progress view is shown, the title is replaced by the error
                // message, and the play icon is removed from the layout.
                codePoint = PreviewFileActivity.REQUEST_CODE;
                activity.progressView.setVisibility(View.VISIBLE);
                activity.titleView.setText(activity.errorMessage);
                activity.playIcon.setVisibility(View.GONE);
        }
    }
}

package unnamed;

import android.view.View;

import androidx.media3.common.Player;

import java.util.List;

import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationScannerActivity;
import org.evroren.twinme.ui.conversationActivity.VoiceRecorderMessageView;

/**
 * A step posted to run after a layout pass or a delay; kind says which: 1 lets the enlarged
 * content of a keyboard aware screen take its new height, 2 hides the hint of a scanner, 6 gives
 * a migration scanner screen the event read by its service, 16 returns an audio message's track
 * to its start, 17 shows a recording's playback position, 26 gives the loaded products to the
 * purchase screen, 28 routes call audio to the headset again. Built with a request id, it tells an
 * account listener that the request is answered.
 */
public final class DelayedHideRunnable implements Runnable {
    public final Object target;
    public final byte kind;
    public final long requestId;

    public DelayedHideRunnable(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
        this.requestId = 0L;
    }

    public DelayedHideRunnable(Object listener, long requestId) {
        this.target = listener;
        this.kind = -1;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        switch (kind) {
            case -1:
                // The account service answered the request; listeners of other kinds don't follow
                // requests.
                if (target instanceof BaseHandler) {
                    ((BaseHandler) target).onTick(requestId);
                }
                return;
            case 1:
                ((KeyboardAwareActivity) target).contentView.requestLayout();
                return;
            case 2:
                ((BaseScannerActivity) target).messageView.setVisibility(View.GONE);
                return;
            case 6: {
                MigrationScannerService service = (MigrationScannerService) target;
                AccountMigrationScannerActivity activity = (AccountMigrationScannerActivity) service.twinmeApplicationActivity;
                // The screen may be gone by the time this runs on the UI thread.
                if (activity != null) {
                    activity.migrationEvent = (EventData) service._avatarId;
                    // Bound to the other device's migration: the migration screen takes over.
                    activity.onMigrationId(service.contactId);
                }
                return;
            }
            case 16: {
                AudioItemViewHolder viewHolder = (AudioItemViewHolder) target;
                viewHolder.audioTrackView.setProgress(0);
                viewHolder.audioTrackView.invalidate();
                return;
            }
            case 17: {
                PlaybackController controller = (PlaybackController) target;
                int state = controller.player.getPlaybackState();
                // Stopped or finished playback ends the updates; buffering keeps them going.
                if (state == Player.STATE_IDLE || state == Player.STATE_ENDED) {
                    return;
                }
                long position = controller.player.getCurrentPosition();
                if (position != controller.lastPosition) {
                    controller.lastPosition = position;
                    controller.owner.messageView.timerView.setText(VoiceRecorderMessageView.formatTime(position / 1000));
                }
                controller.owner.handler.postDelayed(this, 100L);
                return;
            }
            case 26: {
                LoadState holder = (LoadState) target;
                ((PurchaseListener) holder.secondary).onProducts((List) holder.resource);
                return;
            }
            case 28:
                ((ScoAudioController) target).retry();
                return;
            default:
        }
    }
}
